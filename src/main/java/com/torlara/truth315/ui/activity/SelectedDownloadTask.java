package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

/**
 * Gathers checked rows and passes them to FileDeleteTask. Nothing is sent when no row is checked.
 */
class SelectedDownloadTask implements Runnable {
	final EmailCloudActivity activity;
	
	SelectedDownloadTask(EmailCloudActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		ArrayList selectedFiles = new ArrayList();
		SparseBooleanArray checked = activity.fileAdapter.getCheckedStates();
		// Each stored key is the list position of its row.
		for (int i=0; i<checked.size(); i++) {
			if (checked.valueAt(i)) {
				selectedFiles.add(
					(CloudFile) activity.fileList.get(checked.keyAt(i)));
				activity.fileAdapter.setExpanded(checked.keyAt(i), false);
			}
		}
		if (selectedFiles.size() > 0) {
			// Message 3 goes out before the delete task starts.
			activity.resultHandler.sendEmptyMessage(3);
			new FileDeleteTask(activity,
				activity.resultHandler, 1, selectedFiles).execute();
		}
	}
}
