/*
 * Starts downloads for the rows checked in activity.adapter, routing each file by the status
 * cloudStore holds for the current user. Waiting-list files go to a new DownloadTask, and
 * download-list files go to TransferLauncher.batchStartDownloads. When neither list has entries, a
 * message code on activity.messageHandler reports the outcome.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

// Sorts the checked files by their stored download state; files whose local
// copy and temp file are both missing are reset and downloaded again.
class DownloadAllTask implements Runnable {
	final TelCloudActivity activity;

	DownloadAllTask(TelCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		int status;
		SparseBooleanArray checkedStates = this.activity.adapter.getCheckedStates();

		ArrayList<CloudFile> downloadList = new ArrayList();
		ArrayList<CloudFile> waitingList = new ArrayList();
		ArrayList<CloudFile> noTrasnferList = new ArrayList();
		ArrayList<CloudFile> existsList = new ArrayList();

		// checkedStates keys are row positions in activity.items. Only entries whose value is true
		// count, since unchecked rows may still be stored as false.
		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.valueAt(i)) {
				CloudFile file = (CloudFile) activity.items.get(checkedStates.keyAt(i));
				// A null local path counts as present here, so such a file takes the status lookup
				// rather than the reset branch.
				if (file.getLocalPath() == null
						|| new File(file.getLocalPath()).exists()
						|| new File(file.getLocalPath() + ".temp")
								.exists()) {
					status = this.activity.cloudStore.getDownloadStatus(
							this.activity.app.getUserId(), file.getFileId());
					switch (status) {
					// Status -1 puts the file in no list, so it is skipped. Any code not listed
					// falls to default and is downloaded.
					case -1:
						break;
					case 0:
					case -2:
						waitingList.add(file);
						break;
					case 1:
					case 3:
					case 5:
						downloadList.add(file);
						break;
					case 2:
						existsList.add(file);
						break;
					case 4:
						noTrasnferList.add(file);
						break;
					default:
						downloadList.add(file);
						break;

					}
				} else {
					file.setStatus(-1);
					file.setProgress(0);
					file.setUpdateTime(System.currentTimeMillis());
					this.activity.cloudStore.updateDownloadInfo(this.activity.app.getUserId(),
							file.getFileId(), file);
					downloadList.add(file);
				}
			}
		}

		// When nothing is to start, code 5 wins over code 4: one file in existsList is enough,
		// whatever noTrasnferList holds. If all four lists are empty, no message is sent.
		if (downloadList.size() <= 0 && waitingList.size() <= 0) {
			if (existsList.size() > 0) {
				activity.messageHandler.sendEmptyMessage(5);
			} else if (noTrasnferList.size() > 0) {
				activity.messageHandler.sendEmptyMessage(4);
			}
		} else {
			if (waitingList.size() > 0) {
				new DownloadTask(this.activity, waitingList).execute(new Void[0]);
			}
			if (downloadList.size() > 0) {
				TransferLauncher.batchStartDownloads(this.activity, downloadList);
				// Message 2 is sent only when no DownloadTask was started. With both lists
				// non-empty, no message is sent from here.
				if (waitingList.size() <= 0) {
					this.activity.messageHandler.sendEmptyMessage(2);
				}
			}
		}
	}
}
