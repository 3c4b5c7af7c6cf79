/*
 * Collects the selected cloud files from the adapter and collapses their rows. If any were
 * selected, it posts code 3 to the UI handler and then runs a FileDeleteTask on them; with nothing
 * selected it does nothing.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

class PhotoCloudDeleteSelectedTask implements Runnable {
	
	final PhotoCloudActivity activity;
	
	PhotoCloudDeleteSelectedTask(PhotoCloudActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		
		SparseBooleanArray sba = activity.photoAdapter.getSelectedItems();
		ArrayList deletes = new ArrayList();
		for (int i = 0; i < sba.size(); i++) {
			if (sba.valueAt(i)) {
				CloudFile cloudFile = (CloudFile) activity.photos.get(sba.keyAt(i));
				
				deletes.add(cloudFile);
				activity.photoAdapter.setExpanded(sba.keyAt(i), false);
			}
		}
		
		if(deletes.size() > 0){
    		activity.uiHandler.sendEmptyMessage(3);
			FileDeleteTask task = new FileDeleteTask(activity, activity.uiHandler, 1, deletes);
			task.execute();
		}
	}

}
