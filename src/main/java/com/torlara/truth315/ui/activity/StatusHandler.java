/*
 * Updates completeInfoView on UserManagementActivity from status messages. Message 1 clears the
 * text and applies the normal text color, message 2 shows fixed placeholder text in the failure
 * color, and other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;

@SuppressLint("HandlerLeak")
public class StatusHandler extends Handler {

	final UserManagementActivity activity;
	
	
	/**
	 * The no-argument Handler constructor binds to the creating thread's looper, so this must be
	 * created on the UI thread for its view updates to be valid.
	 */
	public StatusHandler(UserManagementActivity usermanagementactivity)
	{
		super();
		
		activity = usermanagementactivity;
	}


    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        	case 1:
        	{
        		// The color is reset along with the text, so a view previously marked by message 2
        		// returns to its normal look.
        		activity.completeInfoView.setText("");
            	activity.completeInfoView.setTextColor(activity.getResources().getColor(R.color.custom_mine_text_color));
        		break;
        	}
        	
        	case 2:
        	{
            	activity.completeInfoView.setText("未完善");
            	activity.completeInfoView.setTextColor(activity.getResources().getColor(R.color.custom_failed_color));
            	break;
        	}
        	
        	default:
        	{
        		break;
        	}
        }
    }
}
