package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载选中的文件
 */
class CloudUploadStatusTask implements Runnable {

	final FileUploadCloudActivity activity;

	CloudUploadStatusTask(FileUploadCloudActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sorts the checked files by their local files and stored status, starts whatever needs
	 * starting, and shows at most one message.
	 */
	@Override
	public void run() {
		SparseBooleanArray array = activity.adapter.getSelectedItems();

		ArrayList<CloudFile> startFiles = new ArrayList<CloudFile>();
		ArrayList<CloudFile> slicedFiles = new ArrayList<CloudFile>();
		ArrayList<CloudFile> completedFiles = new ArrayList<CloudFile>();
		ArrayList<CloudFile> queuedFiles = new ArrayList<CloudFile>();

		for (int i = 0; i < array.size(); i++) {

			if (array.valueAt(i)) {
				CloudFile file = (CloudFile) activity.fileList.get(array.keyAt(i));

				// 本地文件及临时文件都不存在时重新下载
				if (file.getLocalPath() != null
						&& !new File(file.getLocalPath()).exists() && !new File(
								file.getLocalPath() + ".temp").exists()) {

					// When neither the local file nor its .temp file exists, the status is reset
					// to -1 with progress 0 and saved before the file is restarted.
					file.setStatus(-1);
					file.setProgress(0);
					file.setUpdateTime(System.currentTimeMillis());

					activity.cloudDatabase.updateDownloadInfo(activity.app.getUserId(),
							file.getFileId(), file);

					startFiles.add(file);

				} else {

					// Status -1 is skipped, 2 counts as queued and 4 as complete. Status 0 and -2
					// resume through DownloadTask, and any other value starts fresh.
					int status = activity.cloudDatabase
							.getDownloadStatus(activity.app.getUserId(), file.getFileId());

					if (status == -1)
						continue;

					if (status == 2) {
						queuedFiles.add(file);
					} else if (status == 4) {
						completedFiles.add(file);
					} else if (status == 0
							|| status == -2) {
						slicedFiles.add(file);
					} else {
						startFiles.add(file);
					}
				}
			}
		}

		// Priority order: any start or resume wins, then queued (code 5), then completed (code 4).
		if (startFiles.size() > 0 || slicedFiles.size() > 0) {

			if (slicedFiles.size() > 0) {
				DownloadTask task = new DownloadTask(activity, slicedFiles);
				task.execute();
			}

			if (startFiles.size() > 0) {
				TransferLauncher.batchStartDownloads(activity, startFiles);
				// Code 2 is sent only when no files went to DownloadTask.
				if(slicedFiles.size() <= 0){
					activity.editHandler.sendEmptyMessage(2);
				}

			}

		}
		else if (queuedFiles.size() > 0) {
			activity.editHandler.sendEmptyMessage(5);
		} else if (completedFiles.size() > 0) {
			activity.editHandler
					.sendEmptyMessage(4);
		}
	}
}
