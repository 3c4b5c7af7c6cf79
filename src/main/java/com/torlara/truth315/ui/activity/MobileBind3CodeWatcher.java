/*
 * Reacts to edits of the activity's code field. Each change re-applies a limit of 6 with its
 * warning text through TextUtil.setLengthFilter, and shows the clear button only while the field
 * holds text. The before and after callbacks do nothing.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.torlara.truth315.util.TextUtil;

class MobileBind3CodeWatcher implements TextWatcher {
    private Context context;
    final MobileBind3Activity activity;

    public MobileBind3CodeWatcher(MobileBind3Activity paramMobileBind3Activity, Context paramContext) {
        this.activity = paramMobileBind3Activity;
        this.context = paramContext;
    }

    public void afterTextChanged(Editable paramEditable) {

    }

    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
                                  int paramInt2, int paramInt3) {

    }

    public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
                              int paramInt2, int paramInt3) {
        TextUtil.setLengthFilter(this.context, this.activity.codeEdit, 6, "验证码最大长度为6位");
        String str = paramCharSequence.toString();
        // Visibility 0 is VISIBLE and 4 is INVISIBLE, so an emptied field hides the button but
        // keeps its layout space.
        if ((str != null) && (str.length() > 0)) {
            this.activity.clearCodeButton.setVisibility(0);
        } else {
            this.activity.clearCodeButton.setVisibility(4);
        }
    }
}
