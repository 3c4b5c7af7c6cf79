/*
 * Removes the checked files, using each file's upload status from the database to pick how its
 * record is deleted. The transfer layer deletes the record for some files, and the rest are
 * deleted right here. Files whose status is neither 0 nor 4 are also queued for one
 * CheckFileStatusTask. Every checked file then loses its local copy and its list row before the
 * success and refresh messages are posted.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;

import java.io.File;
import java.util.ArrayList;

class BatchStateRunnable implements Runnable {
	
	final LocalFileBatchHandleActivity localFileBatchHandleActivity;
	
	BatchStateRunnable(LocalFileBatchHandleActivity localFileBatchHandleActivity) {
		super();
		this.localFileBatchHandleActivity = localFileBatchHandleActivity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkState = localFileBatchHandleActivity.fileAdapter.getCheckedStates();

		ArrayList deleteList = new ArrayList<UploadFile>();
		ArrayList uploadingList = new ArrayList<UploadFile>();
		ArrayList checkList = new ArrayList<UploadFile>();

		for (int i = 0; i < checkState.size(); i++) {
			if (checkState.get(i)) {
				UploadFile item = localFileBatchHandleActivity.selectedFiles.get(i);
				int state = localFileBatchHandleActivity.fileDao.getUploadStatus(localFileBatchHandleActivity.app.getUserId(),
						item.getFileId());
				// Example: status 3 goes into checkList and its record is deleted here. Status 1
				// goes into checkList and into uploadingList. Status 0 or 4 only has its record
				// deleted.
				if ((state != 0) && (state != 4)) {
					checkList.add(item);
				}

				// 正在上传或等待上传的文件交给传输服务删除，其余直接删除记录
				if ((state == 2)
						|| (state == 1)) {
					uploadingList.add(item);
				} else {
					localFileBatchHandleActivity.fileDao.deleteFile(localFileBatchHandleActivity.app.getUserId(),
							item.getFileId());
				}

				// Every checked item ends up in deleteList whatever its status, so all of them are
				// removed from selectedFiles and from disk below.
				deleteList.add(item);
			}
		}

		if (uploadingList.size() > 0) {
			TransferLauncher.batchDeleteUploads(localFileBatchHandleActivity
					.getApplicationContext(), uploadingList);
		}

		if (checkList.size() > 0) {
			new CheckFileStatusTask(localFileBatchHandleActivity, localFileBatchHandleActivity.handler,
					1, checkList).execute();
		}

		if (deleteList.size() > 0) {
			for (int i = 0; i < deleteList.size(); i++) {
				UploadFile deleteItem = (UploadFile) deleteList.get(i);
				localFileBatchHandleActivity.selectedFiles.remove(deleteItem);
				File file = new File(deleteItem.getLocalPath());
				if (file.exists()) {
					file.delete();
				}
			}

			// Nothing is posted when no row was checked. Otherwise the success message is queued
			// ahead of the refresh.
			localFileBatchHandleActivity.handler.sendEmptyMessage(7);
			localFileBatchHandleActivity.handler.sendEmptyMessage(0);
		}
	}
}
