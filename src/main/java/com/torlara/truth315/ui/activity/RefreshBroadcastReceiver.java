package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class RefreshBroadcastReceiver extends BroadcastReceiver {
	final EmailCloudActivity activity;
	
	RefreshBroadcastReceiver(EmailCloudActivity activity) {
		this.activity = activity;
	}
	
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		// Other actions are ignored. For "refresh", the extra "FileDatas" replaces the whole list.
		if (intentAction.equals("refresh")) {
			ArrayList cacheFiles = (ArrayList) intent.getSerializableExtra("FileDatas");
			activity.fileList.clear();
			activity.appendFiles(cacheFiles);
		}
	}
}
