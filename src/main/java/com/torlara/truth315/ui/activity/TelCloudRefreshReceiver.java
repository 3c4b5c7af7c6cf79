/*
 * On a "refresh" broadcast, replaces the activity's file list with the serialized list carried in
 * the intent under "FileDatas".
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.model.CloudFile;

import java.util.ArrayList;

class TelCloudRefreshReceiver extends BroadcastReceiver {
	
	final TelCloudActivity activity;

	TelCloudRefreshReceiver(TelCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("refresh")) {
			ArrayList<CloudFile> fileList = (ArrayList<CloudFile>) intent
					.getSerializableExtra("FileDatas");
			// The old items are cleared before appending, so the result holds only the received
			// files.
			activity.items.clear();
			activity.appendFiles(fileList);
		}
	}

}
