/*
 * Sorts the files checked in the activity's adapter into groups by download state and starts the
 * matching work for each group. When nothing new starts, it posts a message code to loadHandler
 * instead. Each checked key is a position in activity.fileList.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import java.io.File;
import java.util.ArrayList;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

class BatchCheckRunnable implements Runnable {
	final WebSaveCloudActivity activity;

	BatchCheckRunnable(WebSaveCloudActivity activity) {
		this.activity = activity;
	}

	public void run() {
		SparseBooleanArray checkedItems = activity.fileAdapter
				.getCheckedItems();
		ArrayList checkingList = new ArrayList();
		ArrayList downloadList = new ArrayList();
		ArrayList finishedList = new ArrayList();
		ArrayList downingList = new ArrayList();

		for (int index = 0; index < checkedItems.size(); ++index) {
			if (checkedItems.valueAt(index)) {
				CloudFile file = (CloudFile) activity.fileList
						.get(checkedItems.keyAt(index));
				// A file with a known local path, but with neither the file nor its .temp partial
				// on disk, is reset to status -1 and progress 0 with a new start time. It is saved
				// to the store and restarted with the checking group.
				if ((file.getLocalPath() != null)
						&& (!new File(file.getLocalPath()).exists())
						&& (!new File(file.getLocalPath() + ".temp").exists())) {
					file.setStatus(-1);
					file.setProgress(0);
					file.setStartTime(System.currentTimeMillis());
					this.activity.cloudStore.updateDownloadInfo(activity.app.getUserId(),
							file.getFileId(), file);
					checkingList.add(file);
				} else {
					int status = this.activity.cloudStore.getDownloadStatus(
							activity.app.getUserId(), file.getFileId());
					// A store status of -1 leaves the file out of every group. Status 2 counts as
					// downloading, 4 as finished, and 0 or -2 go to DownloadTask; any other value
					// is restarted with the checking group.
					if (status != -1) {
						if (status == 2)
							downingList.add(file);
						else if (status == 4)
							finishedList.add(file);
						else if ((status == 0) || (status == -2))
							downloadList.add(file);
						else
							checkingList.add(file);
					}
				}
			}
		}

		// Message 2 is sent only when checking files start and no DownloadTask runs. If nothing
		// new starts, 5 (already downloading) takes precedence over 4 (finished).
		if ((checkingList.size() > 0) || (downloadList.size() > 0)) {
			if (downloadList.size() > 0) {
				DownloadTask downloadTask = new DownloadTask(
						this.activity, downloadList);
				downloadTask.execute(new Void[0]);
			}

			if (checkingList.size() > 0) {
				TransferLauncher.batchStartDownloads(this.activity, checkingList);
				if (downloadList.size() <= 0)
					this.activity.loadHandler.sendEmptyMessage(2);
			}
		} else if (downingList.size() > 0)
			this.activity.loadHandler.sendEmptyMessage(5);
		else if (finishedList.size() > 0)
			this.activity.loadHandler.sendEmptyMessage(4);
	}
}
