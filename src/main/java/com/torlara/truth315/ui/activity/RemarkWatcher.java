/*
 * Text watcher for LocalFileEditActivity's remarkEdit: after every edit it calls
 * TextUtil.setLengthFilter with a limit of 512 and a message. No button or other state is touched.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.torlara.truth315.util.TextUtil;

class RemarkWatcher implements TextWatcher
{
    final LocalFileEditActivity activity;
    private Context context;
    
    public RemarkWatcher(LocalFileEditActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // This call is repeated on every change to the remark text.
        TextUtil.setLengthFilter(context, activity.remarkEdit, 512,
                "文件备注最大长度为512个字节");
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
