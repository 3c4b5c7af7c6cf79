/*
 * Text watcher for MobileBind3Activity's newPhoneEdit. After every edit it calls
 * TextUtil.setLengthFilter with a limit of 11 and a message, then shows the clear-phone button for
 * any non-empty text and hides it when the text is empty.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class PhoneWatcher implements TextWatcher
{
    final MobileBind3Activity activity;
    private Context context;

    public PhoneWatcher(MobileBind3Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        TextUtil.setLengthFilter(context, activity.newPhoneEdit, 11, "手机号最大长度为11位");
        String username = s.toString();
        // Focus is not checked here, unlike the login watchers, so the button shows whenever the
        // field holds text.
        if (username != null && username.length() > 0)
        {
            activity.clearPhoneButton.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.clearPhoneButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        
    }

}
