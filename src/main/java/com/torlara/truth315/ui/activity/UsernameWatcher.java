/*
 * Text watcher for LoginActivity's accountInput. After every edit it calls
 * TextUtil.setLengthFilter with a limit of 20 and a message. The clear-account button is shown
 * only while the text is non-empty and the field has focus.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class UsernameWatcher implements TextWatcher
{
    final LoginActivity activity;
    private Context context;
    
    public UsernameWatcher(LoginActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        TextUtil.setLengthFilter(context, activity.accountInput, 20,
                "用户名最大长度为20个字节");
        String username = s.toString();
        if (username != null && username.length() > 0)
        {
            // A change made while another field has focus leaves the button hidden.
            if (activity.accountInput.hasFocus())
            {
                activity.clearAccountButton.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.clearAccountButton.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // Emptying the username also empties passwordInput, and any watcher on that field then
            // sees empty text.
            activity.clearAccountButton.setVisibility(View.INVISIBLE);
            activity.passwordInput.setText("");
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
