/*
 * Receiver for trans_count_changed broadcasts whose isChanged extra is true. It reads the active
 * count from ThreadPool's shared instance and sends message 1 to MainActivity's handler when the
 * count is above zero, or 2 when it is zero.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.httpmanager.ThreadPool;

class TransCountReceiver extends BroadcastReceiver
{
    final MainActivity activity;
    
    TransCountReceiver(MainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("trans_count_changed"))
        {
            // A missing isChanged extra reads as false, so the broadcast is ignored.
            boolean isTransChanged = intent.getBooleanExtra("isChanged", false);
            if (isTransChanged)
            {
                int activeCount = ThreadPool.getInstance(activity.getApplicationContext())
                        .getActiveCount();
                // getActiveCount is read when the broadcast arrives, not taken from the intent.
                if (activeCount > 0)
                {
                    activity.handler.sendEmptyMessage(1);
                }
                else
                {
                    activity.handler.sendEmptyMessage(2);
                }
                
            }
        }
        
    }
    
}
