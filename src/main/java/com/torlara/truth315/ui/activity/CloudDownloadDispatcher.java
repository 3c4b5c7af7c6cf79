/*
 * Sorts the cloud files selected in the adapter into waiting, inactive, active and completed
 * groups, based on their local files and their stored download status. It then starts the
 * downloads that can run, or otherwise posts a code that tells the user why nothing started.
 * Selection keys are positions in the activity's photos list.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

class CloudDownloadDispatcher implements Runnable {
	
	final PhotoCloudActivity activity;
	
	CloudDownloadDispatcher(PhotoCloudActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		
		SparseBooleanArray sba = activity.photoAdapter.getSelectedItems();
		ArrayList selectedWaiting = new ArrayList();
		ArrayList selectedInactive = new ArrayList();
		ArrayList selectedCompleted = new ArrayList();
		ArrayList selectedActive = new ArrayList();
		for (int i = 0; i < sba.size(); i++) {
			if (sba.valueAt(i)) {
				CloudFile cloudFile = (CloudFile) activity.photos.get(sba.keyAt(i));
				// A file with a known local path, where neither the file nor its .temp partial
				// exists on disk, is reset to status -1 with zero progress and a new timestamp,
				// then saved and queued to start again.
				if(cloudFile.getLocalPath() != null && !(new File(cloudFile.getLocalPath()).exists()) 
						&& !new File(cloudFile.getLocalPath() + ".temp").exists()){
					
					cloudFile.setStatus(-1);
					cloudFile.setProgress(0);
					cloudFile.setTimestamp(System.currentTimeMillis());
					
					activity.photoDao.updateDownloadInfo(activity.app.getUserName(), cloudFile.getId(), cloudFile);
					
					selectedWaiting.add(cloudFile);
				}else{
					
					// Otherwise the saved status decides: -1 skips the file, 2 is active, 4 is
					// completed, 0 or -2 is inactive, and any other value counts as waiting. A
					// file with a null local path also lands in this branch.
					int status = activity.photoDao.getDownloadStatus(activity.app.getUserName(), cloudFile.getId());
					if(status == -1){
						//do nothing
					}else if(status == 2){
						selectedActive.add(cloudFile);
					}else if(status == 4){
						selectedCompleted.add(cloudFile);
					}else if(status == 0 
							|| status == -2){
						selectedInactive.add(cloudFile);
					}else{
						selectedWaiting.add(cloudFile);
					}
				}
			}
		}
		
		// Starting work wins over reporting. If one active and one completed file are selected,
		// only code 5 is sent. A single inactive file runs a DownloadTask and sends no code 2.
		if(selectedWaiting.size() > 0 || selectedInactive.size() > 0){
			if(selectedInactive.size() > 0){
				DownloadTask task = new DownloadTask(activity, selectedInactive);
				task.execute();
			}
			if(selectedWaiting.size() > 0){
				TransferLauncher.batchStartDownloads(activity, selectedWaiting);
				
				if(selectedInactive.size() <= 0)
					activity.uiHandler.sendEmptyMessage(2);
			}
		}else if(selectedActive.size() > 0){
			activity.uiHandler.sendEmptyMessage(5);
		}else if(selectedCompleted.size() > 0){
			activity.uiHandler.sendEmptyMessage(4);
		}
	}

}
