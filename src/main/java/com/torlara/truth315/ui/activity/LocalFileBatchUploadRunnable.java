/*
 * Starts uploads for the checked rows of the batch screen. Each row is first sorted into one of
 * five groups by whether its local file exists, by its own status and by the status stored in the
 * database. New and paused uploads are started, and one message code reports the outcome. Files
 * missing from disk are removed from the list and handed to the transfer layer for deletion, with
 * a status check queued for those the database still tracks with a status other than 0.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.task.UploadTask;

import java.io.File;
import java.util.ArrayList;

class LocalFileBatchUploadRunnable implements Runnable {
	
	final LocalFileBatchHandleActivity localFileBatchHandleActivity;
	
	LocalFileBatchUploadRunnable(LocalFileBatchHandleActivity localFileBatchHandleActivity) {
		super();
		this.localFileBatchHandleActivity = localFileBatchHandleActivity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkState = localFileBatchHandleActivity.fileAdapter.getCheckedStates();

		ArrayList pauseList = new ArrayList<UploadFile>();
		ArrayList runList = new ArrayList<UploadFile>();
		ArrayList deleteList = new ArrayList<UploadFile>();
		ArrayList completeList = new ArrayList<UploadFile>();
		ArrayList uploadingList = new ArrayList<UploadFile>();

		for (int i = 0; i < checkState.size(); i++) {
			if (checkState.get(i)) {
				UploadFile item = localFileBatchHandleActivity.selectedFiles.get(i);

				// 按本地文件和数据库中的上传状态分组
				if ((item.getLocalPath() != null) && (!new File(item.getLocalPath()).exists())) {
					deleteList.add(item);
				} else if (item.getStatus() == 4) {
					completeList.add(item);
				} else {
					int state = localFileBatchHandleActivity.fileDao.getUploadStatus(localFileBatchHandleActivity.app.getUserId(),
							item.getFileId());

					// Database states -1 and -2 put the item in no group, so it is neither started
					// nor reported.
					if (state != -1 && state != -2) {
						if ((state == 2)
								|| (state == 1)) {
							uploadingList.add(item);
						} else if (state == 4) {
							completeList.add(item);
						} else if (state == 0) {
							runList.add(item);

							localFileBatchHandleActivity.fileDao.updateUploadStatus(item.getUserId(), item.getFileId(),
									0);
							item.setState(0);
						} else {
							pauseList.add(item);
						}
					}
				}
			}
		}

		// Only one outcome message is sent, in this priority: started, already uploading (5),
		// already uploaded (4), missing file (1). Message 3 is sent only when paused files resumed
		// and none were new, so starting new files alone posts nothing here.
		if ((runList.size() > 0) || (pauseList.size() > 0)) {
			if (runList.size() > 0) {
				new UploadTask(localFileBatchHandleActivity, runList).execute();
			}

			if (pauseList.size() > 0) {
				TransferLauncher.batchStartUploads(localFileBatchHandleActivity, pauseList);

				if (runList.size() <= 0) {
					localFileBatchHandleActivity.handler.sendEmptyMessage(3);
				}
			}
		} else if (uploadingList.size() > 0) {
			localFileBatchHandleActivity.handler.sendEmptyMessage(5);
		} else if (completeList.size() > 0) {
			localFileBatchHandleActivity.handler.sendEmptyMessage(4);
		} else if (deleteList.size() > 0) {
			localFileBatchHandleActivity.handler.sendEmptyMessage(1);
		}

		if (deleteList.size() > 0) {
			ArrayList checkList = new ArrayList<UploadFile>();
			UploadFile item;
			for (int i = 0; i < deleteList.size(); i++) {
				item = (UploadFile) deleteList.get(i);
				// Missing files whose database status is not 0 are checked by CheckFileStatusTask.
				// Message 0 refreshes the list first, and the method returns early when none need
				// checking.
				if (localFileBatchHandleActivity.fileDao.getUploadStatus(localFileBatchHandleActivity.app.getUserId(),
						item.getFileId()) != 0) {
					checkList.add(item);
				}
				localFileBatchHandleActivity.selectedFiles.remove(item);
			}

			TransferLauncher.batchDeleteUploads(localFileBatchHandleActivity.getApplicationContext(),
					deleteList);

			localFileBatchHandleActivity.handler.sendEmptyMessage(0);
			if (checkList.size() <= 0) {
				return;
			}

			new CheckFileStatusTask(localFileBatchHandleActivity, localFileBatchHandleActivity.handler,
					1, checkList).execute();
		}
	}
}
