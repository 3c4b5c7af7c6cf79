/*
 * Starts the selected transfers on the batch screen. In upload mode 1, records whose local file is
 * gone are collected for removal, and the rest with status 0, 3 or 5 are set to 2 and started. In
 * download mode 3, records with status 0, 3 or 5 are set to 2 and started. Mode 2 does nothing,
 * and modes 1 and 3 end by posting code 1 to clear the selection and redraw.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.task.CheckFileStatusTask;

import java.io.File;
import java.util.ArrayList;

class TransferTask implements Runnable {
	
	final TransRecordBatchHandleActivity activity;

	TransferTask(TransRecordBatchHandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray selected = activity.recordAdapter.getSelected();
		switch (activity.mode) {
		case 1:
			// 文件记录列表传递给开始上传的任务列表
			ArrayList<UploadFile> needStart = new ArrayList<UploadFile>();
			ArrayList<UploadFile> needDelete = new ArrayList<UploadFile>();
			UploadFile uploadFile = null;
			// Keys are read as 0 to size-1, and the same i indexes fileRecords, so the selection
			// must cover rows from 0 in record order.
			for (int i = 0; i < selected.size(); i++) {
				if (selected.get(i)) {
					uploadFile = activity.fileRecords.get(i);
					// A missing local file takes precedence over status, so such a record is never
					// started.
					if (uploadFile.getLocalPath() != null && !(new File(uploadFile.getLocalPath())).exists()) {

						needDelete.add(uploadFile);
					} else if (uploadFile.getStatus() == 0 || uploadFile.getStatus() == 3
							|| uploadFile.getStatus() == 5) {

						uploadFile.setStatus(2);

						needStart.add(uploadFile);
					}
				}
			}

			// The start toast (code 2) wins over the missing-file toast (code 7), which shows only
			// when nothing started. Example: one startable record and one with a missing file show
			// only code 2's toast, but the missing one is still removed below.
			if (needStart.size() > 0) {
				TransferLauncher.batchStartUploads(activity, needStart);
				activity.handler.sendEmptyMessage(2);
			} else if (needDelete.size() > 0) {
				activity.handler.sendEmptyMessage(7);
			}

			if (needDelete.size() > 0) {
				// Missing records are passed to CheckFileStatusTask, removed from fileRecords by
				// object match and then deleted through TransferLauncher.
				CheckFileStatusTask task = new CheckFileStatusTask(activity, activity.handler, 1,
						needDelete);
				task.execute();

				for (UploadFile uFile : needDelete) {
					activity.fileRecords.remove(uFile);
				}
				TransferLauncher.batchDeleteUploads(activity, needDelete);
			}

			activity.handler.sendEmptyMessage(1);
			break;
		case 2:
			break;
		case 3:
			ArrayList<CloudFile> needDownload = new ArrayList<CloudFile>();
			CloudFile cloudFile = null;

			for (int i = 0; i < selected.size(); i++) {
				if (selected.get(i)) {
					cloudFile = activity.transRecords.get(i);
					// A download with neither its final file nor its .temp partial is reset to
					// status 0 so the check below restarts it from scratch; with a .temp file
					// present it keeps its current status.
					if (cloudFile.getLocalPath() != null && !(new File(cloudFile.getLocalPath())).exists()) {
							
						File file2 = new File(cloudFile.getLocalPath() + ".temp");
						if(!file2.exists()){
							cloudFile.setProgress(-1);
							cloudFile.setStatus(0);
							cloudFile.setStartTime(System.currentTimeMillis());
						}
					}

					if (cloudFile.getStatus() == 0 || cloudFile.getStatus() == 3
							|| cloudFile.getStatus() == 5) {

						cloudFile.setStatus(2);

						needDownload.add(cloudFile);
					}
				}
			}

			if (needDownload.size() > 0) {
				TransferLauncher.batchStartDownloads(activity, needDownload);
				// Code 3 is posted only when at least one download was handed to TransferLauncher.
				activity.handler.sendEmptyMessage(3);
			}

			activity.handler.sendEmptyMessage(1);
			break;
		}
	}
}
