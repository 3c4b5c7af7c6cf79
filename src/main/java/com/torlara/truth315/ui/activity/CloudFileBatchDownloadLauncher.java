/*
 * Collects the checked cloud files by position and, if at least one is checked, posts message 3 to
 * show the deleting dialog and starts a FileDeleteTask for them, passing the value 1.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

class CloudFileBatchDownloadLauncher implements Runnable {

	final CloudFileBatchHandleActivity activity;

	CloudFileBatchDownloadLauncher(CloudFileBatchHandleActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		SparseBooleanArray checkedItems = activity.fileAdapter
				.getCheckedItems();
		ArrayList<CloudFile> selectedfileDatas = new ArrayList<CloudFile>();
		// Runs up to checkedItems.size(), which equals the row count after clearSelection; key i
		// maps to fileDatas index i.
		for (int i = 0; i < checkedItems.size(); i++) {
			if (checkedItems.get(i)) {
				selectedfileDatas.add((CloudFile) activity.fileDatas.get(i));
			}
		}
		// With nothing checked, no message is posted and no task starts.
		if (selectedfileDatas.size() >= 1) {
			activity.handler
					.sendEmptyMessage(3);
			new FileDeleteTask(activity, activity.handler,
					1,
					selectedfileDatas).execute();
		}
	}
}
