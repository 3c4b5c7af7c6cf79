/*
 * Sorts the cloud files checked in the activity's adapter into download buckets, then starts them
 * or reports why not. Each checked position is looked up in activity.files. A file whose local
 * path is set but has neither its file nor a ".temp" file on disk is recorded as a fresh download;
 * the others are sorted by the status that fileStore keeps for the user. Unfinished files resume
 * through DownloadTask and new ones start through TransferLauncher; otherwise a single message, 5
 * before 4, tells dataHandler why nothing started.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

class CloudDownloadDispatchTask implements Runnable {
	final VideoCloudActivity activity;
	
	CloudDownloadDispatchTask(VideoCloudActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkedItems = activity.adapter.getCheckedItems();
		
		ArrayList files = new ArrayList();//待下载的文件列表
		ArrayList finishedFiles = new ArrayList();//已经下载完成的文件列表
		ArrayList alreadyFiles = new ArrayList();//已经在下载队列中的文件列表
		ArrayList unfinishedFiles = new ArrayList();//未完成的文件列表
		
		// Only entries whose stored value is true count, and their keys are positions in
		// activity.files.
		for(int i = 0; i < checkedItems.size(); i++){
			if(checkedItems.valueAt(i) == true){
				CloudFile file = (CloudFile) activity.files.get(checkedItems.keyAt(i));				
				// A null local path also takes the stored-status branch.
				if(file.getLocalPath() == null || new File(file.getLocalPath()).exists() 
					|| new File(file.getLocalPath() + ".temp").exists()){
					int fileStatus = activity.fileStore.getDownloadStatus(activity.app.getUserId(), file.getFileId());
					// Status -1 drops the file, 2 means already queued, 4 finished, and 0 or -2
					// unfinished; any other value downloads the file anew.
					if(fileStatus != -1){
						if(fileStatus == 2){
							alreadyFiles.add(file);
						}
						else if(fileStatus == 4){
							finishedFiles.add(file);
						}
						else if(fileStatus == 0 || fileStatus == -2){
							unfinishedFiles.add(file);
						}
						else{
							files.add(file);
						}
					}
				}
				else{
					//首次下载,将文件下载状态设置为未下载并将进度设置为0
					file.setDownloadStatus(-1);
					file.setProgress(0);
					file.setTimestamp(System.currentTimeMillis());
					
					// The reset record is stored through fileStore before the file is queued.
					activity.fileStore.updateDownloadInfo(activity.app.getUserId(), file.getFileId(), file);
					files.add(file);
				}
			}
		}
		
		// Example: with one unfinished and one new file, both branches run, and message 2 is not
		// sent because unfinished files were present.
		if(files.size() > 0 || unfinishedFiles.size() > 0){
			if(unfinishedFiles.size() > 0){
				DownloadTask ddTask = new DownloadTask(activity, unfinishedFiles);
				ddTask.execute();
			}
			
			if(files.size() > 0){
				TransferLauncher.batchStartDownloads(activity, files);
				if(unfinishedFiles.size() <= 0)
					activity.dataHandler.sendEmptyMessage(2);
			}
		}
		else if(alreadyFiles.size() > 0){
			activity.dataHandler.sendEmptyMessage(5);
		}
		else if(finishedFiles.size() > 0){				
			activity.dataHandler.sendEmptyMessage(4);
		}
	}
}
