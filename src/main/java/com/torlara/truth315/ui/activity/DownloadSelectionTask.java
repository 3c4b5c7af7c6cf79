package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Sorts the rows checked in the adapter into groups by download state, then starts what can be
 * started and reports the rest through workerHandler.
 */
class DownloadSelectionTask implements Runnable {
	final RecordCloudActivity activity;

	DownloadSelectionTask(RecordCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkedItems = activity.recordAdapter
				.getCheckedItems();

		ArrayList<CloudFile> processFiles = new ArrayList<CloudFile>();// 等待开始下载的文件
		ArrayList<CloudFile> processFiles1 = new ArrayList<CloudFile>();

		ArrayList<CloudFile> completed = new ArrayList<CloudFile>();// 已经下载完成
		ArrayList<CloudFile> waiting = new ArrayList<CloudFile>();// 已经在下载列表中

		// The checked map is keyed by row position, which is also the index into activity.records.
		for (int i = 0; i < checkedItems.size(); i++) {
			if (checkedItems.valueAt(i)) {
				CloudFile file = (CloudFile) activity.records.get(checkedItems.keyAt(i));

				// A file with a local path but neither the file nor its ".temp" partial on disk
				// counts as never downloaded. It is reset and saved with state -1 and progress 0,
				// then queued for a fresh start.
				if (file.getLocalPath() != null && !new File(file.getLocalPath()).exists()
						&& !new File(file.getLocalPath() + ".temp").exists()) {
					// 该项目从来没有下载过或者没下载成功
					file.setDownloadState(-1);
					file.setProgress(0);
					file.setStartTime(System.currentTimeMillis());
					activity.recordDatabase.updateDownloadInfo(
							activity.myApplication.getAccount(), file.getFileId(),
							file);
					processFiles.add(file);
				} else {
					// 先检查下载状态
					int status = activity.recordDatabase.getDownloadStatus(
							activity.myApplication.getAccount(), file.getFileId());
					// A query result of -1 skips the file. Status 0 or -2 goes to DownloadTask, 2
					// and 4 only feed the messages, and any other status is batch-started.
					if (status != -1) {
						if (status == 2)
							waiting.add(file);
						else if (status == 4)
							completed.add(file);
						else if (status == 0 || status == -2)
							processFiles1.add(file);
						else
							processFiles.add(file);
					}
				}
			}
		}

		// When nothing will start, message 5 wins over 4. If every checked file was skipped, no
		// message is sent.
		if (processFiles.size() <= 0 && processFiles1.size() <= 0) {
			if (waiting.size() > 0)
				activity.workerHandler.sendEmptyMessage(5);
			else if (completed.size() > 0)
				activity.workerHandler.sendEmptyMessage(4);
			return;
		}

		if (processFiles1.size() > 0) {
			new DownloadTask(activity, processFiles1).execute(new Void[0]);
		}

		if (processFiles.size() > 0) {
			TransferLauncher.batchStartDownloads(activity, processFiles);
			// Message 2 is sent only when no DownloadTask was started.
			if (processFiles1.size() <= 0) {
				activity.workerHandler.sendEmptyMessage(2);
			}
		}
	}
}
