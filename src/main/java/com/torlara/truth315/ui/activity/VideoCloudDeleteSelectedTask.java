/*
 * Collects the cloud files checked in the adapter, collapses their rows, and deletes them through
 * FileDeleteTask, which reports to the activity's dataHandler.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

class VideoCloudDeleteSelectedTask implements Runnable {
	final VideoCloudActivity activity;
	
	VideoCloudDeleteSelectedTask(VideoCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkedItems = activity.adapter.getCheckedItems();
		ArrayList allFiles = new ArrayList();
		// Each stored key is a position in files.
		for(int i = 0; i < checkedItems.size(); i++){
			if(checkedItems.valueAt(i) == true){
				allFiles.add(activity.files.get(checkedItems.keyAt(i)));
				// Collapsing the row by the same position keeps the expanded state from lingering
				// on a row whose file is being deleted.
				activity.adapter.setExpanded(checkedItems.keyAt(i), false);
			}
		}
		
		if(allFiles.size() > 0){
			// Message 3 puts up the deleting dialog before the delete starts; with nothing
			// checked, no message is sent.
			activity.dataHandler.sendEmptyMessage(3);
			FileDeleteTask delTask = new FileDeleteTask(activity, activity.dataHandler, 1, allFiles);
			delTask.execute();
		}
	}
}
