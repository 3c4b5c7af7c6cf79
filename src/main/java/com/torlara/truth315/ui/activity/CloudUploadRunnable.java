/*
 * Collects the checked cloud files and collapses each one's expanded row, then posts code 3 to
 * listHandler and runs a FileDeleteTask on them; with nothing checked it does nothing.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

class CloudUploadRunnable implements Runnable{

	final ScreenShotCloudActivity activity;
	
	CloudUploadRunnable(ScreenShotCloudActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		SparseBooleanArray array = activity.adapter.getCheckedItems();
		ArrayList selectedItems = new ArrayList();
		CloudFile item = null;
		// Walks the stored entries; each key is a list position.
		for (int i = 0; i < array.size(); i++) {
			int position = array.keyAt(i);
			if (array.valueAt(i)) {
				item = (CloudFile) activity.screenShots.get(position);
				selectedItems.add(item);
				activity.adapter.setItemExpanded(position, false);
			}
		}
		// Message 3 is sent before the task starts, so the deleting dialog is requested first.
		if (selectedItems.size() > 0) {
			activity.listHandler.sendEmptyMessage(3);
			FileDeleteTask task = new FileDeleteTask(activity, activity.listHandler, 1,
					selectedItems);
			task.execute();
		}
	}
	
}
