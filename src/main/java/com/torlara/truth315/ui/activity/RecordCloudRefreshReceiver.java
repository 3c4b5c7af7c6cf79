package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.model.CloudFile;

import java.util.ArrayList;

class RecordCloudRefreshReceiver extends BroadcastReceiver {
	final RecordCloudActivity activity;

	RecordCloudRefreshReceiver(RecordCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the "refresh" action is handled.
		if (intent.getAction().equals("refresh")) {
			ArrayList<CloudFile> fileDatas = (ArrayList<CloudFile>) intent
					.getSerializableExtra("FileDatas");
			// Replaces the list rather than merging: records are cleared before the broadcast's
			// FileDatas are appended.
			activity.records.clear();
			activity.appendRecords(fileDatas);
		}
	}
}
