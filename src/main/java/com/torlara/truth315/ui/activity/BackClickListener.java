/*
 * Click listener for MessageCenterActivity: when the clicked view has the id R.id.title_backbutton
 * it calls finish on the activity, and clicks from any other view do nothing.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

import com.torlara.truth315.R;

class BackClickListener implements View.OnClickListener
{
    final MessageCenterActivity activity;
    
    BackClickListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
    
    private void closeActivity()
    {
        activity.finish();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_backbutton:
                closeActivity();
                break;
                
            default:
                break;
        }
    }
    
}
