package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class SmsUploadCloudRefreshReceiver extends BroadcastReceiver {
	final SmsUploadCloudActivity activity;

	SmsUploadCloudRefreshReceiver(SmsUploadCloudActivity smsuploadcloudactivity) {
		super();
		activity = smsuploadcloudactivity;
	}

	/**
	 * Any action other than "refresh" is ignored.
	 */
	public void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		if (s.equals("refresh")) {
			ArrayList arraylist = (ArrayList) intent
					.getSerializableExtra("FileDatas");
			// Clearing first makes the broadcast list replace the current files rather than append
			// to them.
			activity.files.clear();
			activity.addFiles(arraylist);
		}
	}
}
