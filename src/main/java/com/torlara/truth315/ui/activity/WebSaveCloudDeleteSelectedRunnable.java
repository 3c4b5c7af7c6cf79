package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

import com.torlara.truth315.task.FileDeleteTask;

class WebSaveCloudDeleteSelectedRunnable implements Runnable {
	final WebSaveCloudActivity activity;

	WebSaveCloudDeleteSelectedRunnable(WebSaveCloudActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each stored key is a list position. Nothing happens when no row is checked. Message 3 goes
	 * out before the task starts.
	 */
	public void run() {
		SparseBooleanArray checkedItems = activity.fileAdapter
				.getCheckedItems();
		ArrayList deleteList = new ArrayList();

		for (int index = 0; index < checkedItems.size(); ++index) {
			if (checkedItems.valueAt(index)) {
				deleteList.add(this.activity.fileList.get(checkedItems.keyAt(index)));
				activity.fileAdapter.setExpanded(checkedItems.keyAt(index), false);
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
