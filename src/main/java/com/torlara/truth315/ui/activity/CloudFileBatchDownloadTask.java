/*
 * Sorts each checked cloud file into one of four groups, by whether its local data exists and by
 * the download state stored for it, then acts on the groups in order of priority. Files to start
 * are handed to TransferLauncher, and files whose record must be fetched again go to DownloadTask.
 * Only when both of those groups are empty is a single message posted about files that are already
 * queued or already finished.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

class CloudFileBatchDownloadTask implements Runnable {

	final CloudFileBatchHandleActivity activity;

	CloudFileBatchDownloadTask(CloudFileBatchHandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray checkedItems = activity.fileAdapter
				.getCheckedItems();
		ArrayList<CloudFile> downloadingFiles = new ArrayList<CloudFile>();
		ArrayList<CloudFile> needRefetchRecordFiles = new ArrayList<CloudFile>();
		ArrayList<CloudFile> completeFiles = new ArrayList<CloudFile>();
		ArrayList<CloudFile> stopFiles = new ArrayList<CloudFile>();
		for (int i = 0; i < checkedItems.size(); i++) {
			if (checkedItems.get(i)) {
				CloudFile cloudFile = (CloudFile) activity.fileDatas.get(i);
				// A known path with neither the file nor its .temp partial on disk means the data
				// must be fetched again: the stored record is reset to state -1 with progress 0
				// and a fresh update time, saved, and queued to start.
				if (null != cloudFile.getLocalPath()
						&& !new File(cloudFile.getLocalPath()).exists()
						&& !new File(cloudFile.getLocalPath() + ".temp").exists()) {
					cloudFile.setTransferState(-1);
					cloudFile.setProgress(0);
					cloudFile.setUpdateTime(System.currentTimeMillis());
					activity.cloudManager.updateDownloadInfo(activity.app.getUserId(),
							cloudFile.getFileId(), cloudFile);
					downloadingFiles.add(cloudFile);
				} else {
					// Otherwise, including a null local path, the stored state decides: 2 goes to
					// stopFiles, 4 to completeFiles, 0 or -2 to needRefetchRecordFiles, and any
					// other value except -1 to downloadingFiles; state -1 adds the file to no
					// group.
					int state = activity.cloudManager
							.getDownloadStatus(activity.app.getUserId(), cloudFile.getFileId());
					if (state != -1) {

						// 1.downloadingFiles开始添加下载任务的集合
						// 2.needRefetchRecordFiles集合中的文件交由DownloadTask处理
						// 3.completeFiles集合中文件已经下载完成
						// 4.stopFiles集合中的文件已经在下载列表中
						if (state == 2) {
							stopFiles.add(cloudFile);
						} else if (state == 4) {
							completeFiles.add(cloudFile);
						} else if (state == 0 || state == -2) {
							needRefetchRecordFiles.add(cloudFile);
						} else {
							downloadingFiles.add(cloudFile);
						}
					}
				}
			}
		}
		if (downloadingFiles.size() > 0
				|| needRefetchRecordFiles.size() > 0) {
			if (needRefetchRecordFiles.size() > 0) {
				new DownloadTask(activity,
						needRefetchRecordFiles).execute();
			}
			if (downloadingFiles.size() > 0) {
				TransferLauncher.batchStartDownloads(activity,
						downloadingFiles);
				// Message 2 is posted only when no DownloadTask was started: 3 files to start with
				// 0 to refetch posts it, while 3 and 1 does not.
				if (needRefetchRecordFiles.size() <= 0) {
					activity.handler
							.sendEmptyMessage(2);
				}
			}
		} else if (stopFiles.size() > 0) {
			activity.handler
					.sendEmptyMessage(5);
		} else if (completeFiles.size() > 0) {
			activity.handler
					.sendEmptyMessage(4);
		}
	}
}
