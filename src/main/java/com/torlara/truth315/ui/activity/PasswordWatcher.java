/*
 * Text watcher for LoginActivity's passwordInput. After every edit it calls
 * TextUtil.setLengthFilter with a limit of 16 and a message. The clear-password button is shown
 * only while the text is non-empty and the field has focus.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class PasswordWatcher implements TextWatcher
{
    final LoginActivity activity;
    private Context context;
    
    public PasswordWatcher(LoginActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        TextUtil.setLengthFilter(context, activity.passwordInput, 16,
                "密码最大长度为16个字节");
        String password = s.toString();
        if (password != null && password.length() > 0)
        {
            // A text change made while another field has focus fails this test and leaves the
            // button hidden.
            if (activity.passwordInput.hasFocus())
            {
            	activity.clearPasswordButton.setVisibility(View.VISIBLE);
            }
            else
            {
            	activity.clearPasswordButton.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
        	// Empty text always hides the button, whatever the focus. INVISIBLE keeps its layout
        	// space, so the field does not shift.
        	activity.clearPasswordButton.setVisibility(View.INVISIBLE);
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
