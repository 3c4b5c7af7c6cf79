/*
 * Pauses the selected transfers on the batch screen. In mode 1 uploads, and in mode 3 downloads,
 * with status 1 or 2 are set to status 3 and handed to TransferLauncher as one batch. If anything
 * was paused, or in mode 2, it posts code 6 for the pause toast and code 1 to clear the selection
 * and redraw.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.httpmanager.TransferLauncher;

import java.util.ArrayList;

class RetryTask implements Runnable {
	
	final TransRecordBatchHandleActivity activity;

	RetryTask(TransRecordBatchHandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray selected = activity.recordAdapter.getSelected();

		ArrayList<UploadFile> needResumeUploadFiles = new ArrayList<UploadFile>();
		ArrayList<CloudFile> needResumeDownloadFiles = new ArrayList<CloudFile>();
		UploadFile uploadFile = null;
		CloudFile cloudFile = null;
		switch (activity.mode) {
		case 1:
			// Treats selection keys as 0 to size-1 and uses the same i to index fileRecords, so
			// the selection must hold an entry for every row from 0 upward in record order.
			for (int i = 0; i < selected.size(); i++) {
				if (selected.get(i)) {
					uploadFile = activity.fileRecords.get(i);
					if (uploadFile.getStatus() == 2 || uploadFile.getStatus() == 1) {
						// The status is changed in the record before the batch call, so the redraw
						// triggered by code 1 shows the new state.
						uploadFile.setStatus(3);
						needResumeUploadFiles.add(uploadFile);
					}
				}
			}

			if (needResumeUploadFiles.size() > 0) {
				TransferLauncher.batchPauseUploads(activity, needResumeUploadFiles);
			} else {
				// When nothing qualifies, it returns early and posts neither the toast nor the
				// redraw.
				return;
			}
			break;
		case 2:
			// Mode 2 does no work but still falls through to both handler messages.
			break;
		case 3:
			for (int i = 0; i < selected.size(); i++) {
				if (selected.get(i)) {
					cloudFile = activity.transRecords.get(i);

					if (cloudFile.getStatus() == 2 || cloudFile.getStatus() == 1) {
						cloudFile.setStatus(3);
						needResumeDownloadFiles.add(cloudFile);
					}
				}
			}

			if (needResumeDownloadFiles.size() > 0) {
				TransferLauncher.batchPauseDownloads(activity, needResumeDownloadFiles);
			} else {
				return;
			}
			break;
		}

		activity.handler.sendEmptyMessage(6);
		activity.handler.sendEmptyMessage(1);
	}
}
