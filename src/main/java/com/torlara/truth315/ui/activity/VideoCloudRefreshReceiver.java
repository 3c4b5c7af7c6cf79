/*
 * Replaces the activity's cloud file list with the list carried in a "refresh" broadcast; other
 * actions are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class VideoCloudRefreshReceiver extends BroadcastReceiver {
	final VideoCloudActivity activity;
	
	VideoCloudRefreshReceiver(VideoCloudActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("refresh")){
			// The FileDatas extra must be a serializable ArrayList; it goes through addFiles only
			// after the old files are cleared.
			ArrayList list = (ArrayList)intent.getSerializableExtra("FileDatas");
			activity.files.clear();
			activity.addFiles(list);
		}
	}
}
