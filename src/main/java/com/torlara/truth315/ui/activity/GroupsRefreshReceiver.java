/*
 * Reloads the video folders on a new thread through BucketLoadTask whenever its broadcast arrives,
 * whatever the intent holds.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupsRefreshReceiver extends BroadcastReceiver {	
	final VideoBrowseGroupsActivity activity;
	
	GroupsRefreshReceiver(VideoBrowseGroupsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		new Thread(new BucketLoadTask(activity)).start();        
    }
}
