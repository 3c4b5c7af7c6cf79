/*
 * Sorts the cloud files checked in the adapter by whether they exist locally and by their stored
 * download status. It then starts the downloads that are needed and posts a toast code to
 * listHandler. Items not yet downloaded go to DownloadTask, and stale items or items with other
 * statuses go to TransferLauncher.batchStartDownloads; the waiting and finished groups only decide
 * which message is sent.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

class CloudSyncRunnable implements Runnable {

	final ScreenShotCloudActivity activity;

	CloudSyncRunnable(ScreenShotCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SparseBooleanArray array = activity.adapter.getCheckedItems();
		ArrayList retryDownloads = new ArrayList();
		ArrayList notDownloads = new ArrayList();
		ArrayList inFinished = new ArrayList();
		ArrayList inWaiting = new ArrayList();
		for (int i = 0; i < array.size(); i++) {
			// Keys are positions in screenShots; entries whose value is false were unchecked and
			// are skipped.
			if (array.valueAt(i)) {
				CloudFile item = (CloudFile) activity.screenShots.get(array.keyAt(i));
				File localFile = item.getLocalPath() == null ? null : new File(
						item.getLocalPath());
				File middleFile = item.getLocalPath() == null ? null : new File(
						item.getLocalPath() + ".temp");
				// A known path with neither the file nor its .temp partial on disk resets the
				// stored record to status -1 and retries it; a null path skips this and falls
				// through to the status lookup.
				if (localFile != null && !localFile.exists()
						&& !middleFile.exists()) {
					// 说明是被删除的，或者是旧文件缓存信息
					item.setStatus(-1);
					item.setProgress(0);
					item.setTimestamp(System.currentTimeMillis());
					activity.dataManager.updateDownloadInfo(activity.app.getUserName(),
							item.getFileId(), item);
					retryDownloads.add(item);
				} else {
					int type = activity.dataManager.getDownloadStatus(
							activity.app.getUserName(), item.getFileId());
					switch (type) {
					case -1: {
						break;
					}
					case 0: {
						notDownloads.add(item);
						break;
					}
					case 4: {
						inFinished.add(item);
						break;
					}
					case 2: {
						inWaiting.add(item);
						break;
					}
					case -2: {
						notDownloads.add(item);
						break;
					}
					default: {
						retryDownloads.add(item);
						break;
					}
					}
				}
			}
		}
		// With nothing to start, waiting wins over finished: statuses 2 and 4 together send 5,
		// only 4 sends 4, and only -1 sends nothing.
		if (retryDownloads.size() <= 0 && notDownloads.size() <= 0) {
			if (inWaiting.size() > 0) {
				activity.listHandler.sendEmptyMessage(5);
			} else if (inFinished.size() > 0) {
				activity.listHandler.sendEmptyMessage(4);
			}
		} else {
			if (notDownloads.size() > 0) {
				DownloadTask task = new DownloadTask(activity, notDownloads);
				task.execute();
			}
			if (retryDownloads.size() > 0) {
				TransferLauncher.batchStartDownloads(activity, retryDownloads);
				if (notDownloads.size() <= 0) {
					activity.listHandler.sendEmptyMessage(2);
				}
			}
		}
	}
}
