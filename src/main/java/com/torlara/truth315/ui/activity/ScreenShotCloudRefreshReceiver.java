/*
 * Replaces the activity's screenshot list with the file list carried by a broadcast whose action
 * is refresh. The list comes from the FileDatas extra, and the old entries are cleared before
 * addScreenShots receives the new ones, so items are replaced rather than appended.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class ScreenShotCloudRefreshReceiver extends BroadcastReceiver {
	
	ScreenShotCloudRefreshReceiver(ScreenShotCloudActivity _a){
		this.cloudActivity = _a;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("refresh")){
			ArrayList list = (ArrayList)intent.getSerializableExtra("FileDatas");
			cloudActivity.screenShots.clear();
			cloudActivity.addScreenShots(list);
		}
	}
	
	private final ScreenShotCloudActivity cloudActivity;

}
