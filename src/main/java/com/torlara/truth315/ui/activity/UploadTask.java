/*
 * Deletes the rows checked in activity.adapter, with activity.messageHandler receiving the
 * progress messages. Nothing is sent or started when no row is checked.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

/**
 * Collects the checked cloud files, collapses each row, and hands them to FileDeleteTask after
 * message 3 opens the deleting dialog.
 */
class UploadTask implements Runnable {
	final TelCloudActivity activity;

	UploadTask(TelCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkedStates = this.activity.adapter.getCheckedStates();
		ArrayList<CloudFile> deleteList = new ArrayList();
		// Entries stored as false are skipped, and keys are row positions in activity.items.
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.valueAt(i)) {
				deleteList.add((CloudFile) this.activity.items.get(checkedStates.keyAt(i)));
				this.activity.adapter.setExpanded(checkedStates.keyAt(i), false);
			}
		}

		if (deleteList.size() > 0) {
			// Message 3 is queued before the task starts, so it reaches the handler ahead of any
			// message the task sends later on the same handler.
			this.activity.messageHandler.sendEmptyMessage(3);
			new FileDeleteTask(this.activity, this.activity.messageHandler,
					1, deleteList).execute(new Void[0]);
		}
	}
}
