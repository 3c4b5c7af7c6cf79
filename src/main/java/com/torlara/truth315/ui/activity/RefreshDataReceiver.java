package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.model.CloudFile;

import java.util.ArrayList;

class RefreshDataReceiver extends BroadcastReceiver {

	final FileUploadCloudActivity activity;

	RefreshDataReceiver(FileUploadCloudActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the "refresh" action is handled. Its FileDatas extra replaces the contents of
		// fileList rather than being appended.
		if (intent.getAction().equals("refresh")) {
			ArrayList<CloudFile> fileList = (ArrayList<CloudFile>) intent.getSerializableExtra("FileDatas");
			activity.fileList.clear();
			activity.addFiles(fileList);
		}
	}
}
