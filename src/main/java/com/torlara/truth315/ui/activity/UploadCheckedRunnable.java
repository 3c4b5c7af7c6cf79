package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

/**
 * Acts on the checked rows of the cloud file list: collects their files, collapses those rows, and
 * hands them to one FileDeleteTask. Does nothing when no row is checked.
 */
class UploadCheckedRunnable implements Runnable {
	final SmsUploadCloudActivity activity;

	UploadCheckedRunnable(SmsUploadCloudActivity smsuploadcloudactivity) {
		super();
		activity = smsuploadcloudactivity;
	}

	public void run() {
		SparseBooleanArray checkedItems = activity.fileAdapter
				.getCheckedItems();
		ArrayList selected = new ArrayList();
		for (int i = 0; i < checkedItems.size(); i++) {
			if (checkedItems.valueAt(i)) {
				CloudFile file = (CloudFile) activity.files.get(checkedItems.keyAt(i));
				selected.add(file);
				activity.fileAdapter.setExpanded(checkedItems.keyAt(i), false);
			}
		}
		if (selected.size() > 0) {
			// Message 3 is sent before the task starts.
			activity.loadHandler.sendEmptyMessage(3);
			new FileDeleteTask(activity, activity.loadHandler,
					1, selected).execute(new Void[0]);
		}
	}
}
