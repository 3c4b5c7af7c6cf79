package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Drops each given file from the activity's list and deletes its local copy, then posts message 0
 * to loadHandler once all files are handled.
 */
class FileDeleteTask implements Runnable {
	private final ArrayList files;
	final WebSaveCloudActivity activity;

	FileDeleteTask(WebSaveCloudActivity activity, ArrayList files) {
		this.activity = activity;
		this.files = files;
	}

	public void run() {
		TransferLauncher.batchDeleteDownloads(activity, files);

		for (CloudFile file : (ArrayList<CloudFile>) files) {
			activity.fileList.remove(file);

			if ((file.getLocalPath() != null) && (!file.getLocalPath().equals(""))) {
				File localFile = new File(file.getLocalPath());
				if (localFile.exists()) {
					localFile.delete();
				} else {
					File tempFile = new File(file.getLocalPath() + ".temp");
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
			}

		}

		activity.loadHandler.sendEmptyMessage(0);
	}
}
