package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

import com.torlara.truth315.task.FileDeleteTask;

class BatchDownloadRunnable2 implements Runnable {
	final WebSaveCloudActivity activity;

	BatchDownloadRunnable2(WebSaveCloudActivity activity) {
		this.activity = activity;
	}

	/**
	 * Walks indices 0 to size()-1, using each index as both key and list position; this relies on
	 * keys 0 to n-1 all being present. Nothing happens when no row is checked. Message 3 goes out
	 * before the task starts.
	 */
	public void run() {
		SparseBooleanArray checkedItems = activity.fileAdapter
				.getCheckedItems();
		ArrayList deleteList = new ArrayList();

		for (int index = 0; index < checkedItems.size(); ++index) {
			if (checkedItems.get(index)) {
				deleteList.add(this.activity.fileList.get(index));
				activity.fileAdapter.setExpanded(index, false);
			}
		}

		if (deleteList.size() > 0) {
			activity.loadHandler.sendEmptyMessage(3);
			FileDeleteTask fileDeleteTask = new FileDeleteTask(
					activity, activity.loadHandler, 1, deleteList);
			fileDeleteTask.execute(new Void[0]);
		}
	}
}
