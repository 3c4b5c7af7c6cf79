package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

/**
 * Deletes the checked cloud files through FileDeleteTask and collapses their rows.
 */
class CloudDownloadSelectedTask3 implements Runnable {
	final VideoCloudActivity activity;
	
	CloudDownloadSelectedTask3(VideoCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkedItems = activity.adapter.getCheckedItems();
		ArrayList allFiles = new ArrayList();
		// Keys are read from 0 up to the number of stored entries.
		for(int i = 0; i < checkedItems.size(); i++){
			if(checkedItems.get(i) == true){
				allFiles.add(activity.files.get(i));
				activity.adapter.setExpanded(i, false);
			}
		}
		
		// Code 3 shows the deleting dialog first. Nothing is sent when no item is checked.
		if(allFiles.size() > 0){
			activity.dataHandler.sendEmptyMessage(3);
			FileDeleteTask delTask = new FileDeleteTask(activity, activity.dataHandler, 1, allFiles);
			delTask.execute();
		}
	}
}
