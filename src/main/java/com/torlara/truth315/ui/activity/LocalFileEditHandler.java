/*
 * Main-thread handler for LocalFileEditActivity. Each message dismisses the progress dialog
 * through ProgressDialogUtil, and message 5 also calls saveChanges on the activity.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.util.ProgressDialogUtil;

class LocalFileEditHandler extends Handler {
	final LocalFileEditActivity activity;
	
	LocalFileEditHandler(LocalFileEditActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
	    super.handleMessage(msg);
	    // The dismiss call comes before the switch, so it runs even for codes that have no action.
	    ProgressDialogUtil.dismissProgressDialog();
	    
	    switch (msg.what)
	    {
            case 5:
                activity.saveChanges();
                break;
                
            default:
                break;
	    }
	}
}
