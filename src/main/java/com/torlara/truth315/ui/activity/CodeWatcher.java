/*
 * Text watcher for MobileBind2Activity. After every edit it calls TextUtil.setLengthFilter on the
 * activity's phoneEdit field with a limit of 6 and a message, then shows the activity's clear
 * button only while the text is non-empty.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class CodeWatcher implements TextWatcher
{
    final MobileBind2Activity activity;
    private Context context;

    public CodeWatcher(MobileBind2Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // This call runs again on every edit and always targets activity.phoneEdit, before the
        // button's visibility is set.
        TextUtil.setLengthFilter(context, activity.phoneEdit, 6,
                "验证码最大长度为6位");
        String username = s.toString();
        // The length test decides the result. For example, deleting the last character leaves
        // length 0, which takes the else branch, and INVISIBLE hides the button but keeps its
        // layout space.
        if (username != null && username.length() > 0)
        {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.clearButton.setVisibility(View.INVISIBLE);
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
