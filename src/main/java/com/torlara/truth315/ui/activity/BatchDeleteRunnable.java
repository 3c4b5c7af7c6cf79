/*
 * Deletes the rows checked on the batch screen. It collects them from the adapter's check states,
 * then takes each one off the shown list, out of the database and off local storage. Last it posts
 * the success and refresh messages.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.UploadFile;

import java.io.File;
import java.util.ArrayList;

class BatchDeleteRunnable implements Runnable {
	
	final LocalFileBatchHandleActivity localFileBatchHandleActivity;
	
	BatchDeleteRunnable(
			LocalFileBatchHandleActivity localFileBatchHandleActivity) {
		super();
		this.localFileBatchHandleActivity = localFileBatchHandleActivity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkState = localFileBatchHandleActivity.fileAdapter.getCheckedStates();

		ArrayList deleteList = new ArrayList<UploadFile>();

		// Matches are collected first and removed from selectedFiles only after this loop, so the
		// list is not shrunk while it is still being indexed by position.
		for (int i = 0; i < checkState.size(); i++) {
			if (checkState.get(i)) {
				deleteList.add(localFileBatchHandleActivity.selectedFiles.get(i));
			}
		}

		// With nothing checked no message is sent, so the screen shows no toast and keeps its
		// current checks.
		if (deleteList.size() > 0) {
			for (int i = 0; i < deleteList.size(); i++) {
				UploadFile deleteItem = (UploadFile) deleteList.get(i);
				localFileBatchHandleActivity.selectedFiles.remove(deleteItem);
				localFileBatchHandleActivity.fileDao.deleteFile(localFileBatchHandleActivity.app.getUserId(),
						deleteItem.getFileId());
				File file = new File(deleteItem.getLocalPath());
				if (file.exists()) {
					file.delete();
				}
			}

			// Message 7 goes before 0. LocalFileHandler turns 7 into a success toast and 0 into a
			// list refresh that also clears every check.
			localFileBatchHandleActivity.handler.sendEmptyMessage(7);
			localFileBatchHandleActivity.handler.sendEmptyMessage(0);
		}
	}
}
