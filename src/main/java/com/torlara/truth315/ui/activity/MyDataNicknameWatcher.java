/*
 * Watches the activity's nickname field. Each change re-applies a limit of 24 through
 * TextUtil.setLengthFilter and shows or hides the clear button depending on whether the field has
 * text.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class MyDataNicknameWatcher implements TextWatcher {
    private Context context;
    final MyDataActivity activity;

    public MyDataNicknameWatcher(MyDataActivity paramMyDataActivity,
                                 Context paramContext) {
        this.activity = paramMyDataActivity;
        this.context = paramContext;
    }

    public void afterTextChanged(Editable paramEditable) {
    }

    public void beforeTextChanged(CharSequence paramCharSequence,
                                  int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
                              int paramInt2, int paramInt3) {
        TextUtil.setLengthFilter(this.context, this.activity.nicknameEdit, 24, "昵称最大长度为24个字节");
        String value = paramCharSequence.toString();
        // The check uses the new text passed in, so deleting the last character hides the button
        // in the same callback. INVISIBLE keeps the button's space, so the field does not shift.
        if ((value != null) && (value.length() > 0)) {
            this.activity.clearNicknameButton.setVisibility(0);
        } else {
            this.activity.clearNicknameButton.setVisibility(View.INVISIBLE);
        }
    }
}
