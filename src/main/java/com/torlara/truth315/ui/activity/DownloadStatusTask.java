package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import java.io.File;
import java.util.ArrayList;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

/**
 * Sorts checked files by local-file presence and stored download state, then starts or reports
 * each one.
 */
class DownloadStatusTask implements Runnable {
	final EmailCloudActivity activity;

	DownloadStatusTask(EmailCloudActivity activity) {
		this.activity = activity;
	}

	public void run() {
		int state;
		ArrayList tasks = new ArrayList();
		ArrayList selectedFiles = new ArrayList();
		ArrayList onqueFiles = new ArrayList();
		ArrayList downedFiles = new ArrayList();
		SparseBooleanArray checked = activity.fileAdapter
				.getCheckedStates();
		for (int i = 0; i < checked.size(); i++) {
			if (checked.valueAt(i)) {
				CloudFile cloudFile = (CloudFile) activity.fileList.get(checked.keyAt(i));
				// Taken only when a path is recorded but neither the file nor its ".temp" sibling
				// exists.
				if (cloudFile.getLocalPath() != null
						&& !(new File(cloudFile.getLocalPath())).exists()
						&& !(new File(cloudFile.getLocalPath() + ".temp")).exists()) {
					// Local copy is gone: reset the record and start over
					cloudFile.setDownloadState(-1);
					cloudFile.setProgress(0);
					cloudFile.setStartTime(System.currentTimeMillis());
					activity.cloudStore.updateDownloadInfo(
						activity.app.getUserId(), cloudFile.getFileId(), cloudFile);
					tasks.add(cloudFile);
				} else {
					state = activity.cloudStore.getDownloadStatus(
						activity.app.getUserId(), cloudFile.getFileId());
					// A stored state of -1 puts the file in no group, so it is silently skipped.
					if (state != -1) {
						if (state == 2) {
							onqueFiles.add(cloudFile);
						} else if (state == 4) {
							downedFiles.add(cloudFile);
						} else if (state != 0 && state != -2) {
							tasks.add(cloudFile);
						} else {
							selectedFiles.add(cloudFile);
						}
					}
				}
			}
		}

		if (selectedFiles.size() > 0 || tasks.size() > 0) {
			if (selectedFiles.size() > 0) {
				DownloadTask downloadTask = new DownloadTask(activity,
						selectedFiles);
				downloadTask.execute();
			}
			if (tasks.size() > 0) {
				TransferLauncher.batchStartDownloads(activity, tasks);
				// Message 2 is sent only if DownloadTask was not started as well.
				if (selectedFiles.size() <= 0) {
					activity.resultHandler.sendEmptyMessage(2);
				}
			}
		} else {
			// Messages go out only when nothing was started; if both groups are non-empty, only 5
			// is sent.
			if (onqueFiles.size() > 0) {
				activity.resultHandler.sendEmptyMessage(5);
			} else if (downedFiles.size() > 0) {
				activity.resultHandler.sendEmptyMessage(4);
			}
		}
	}
}
