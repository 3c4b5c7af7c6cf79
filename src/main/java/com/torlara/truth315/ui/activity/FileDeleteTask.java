package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes each given file's local copy, then drops the files from the activity's list on the main
 * thread and posts message 0 to loadHandler.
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

		// The list the adapter reads changes on the main thread, just before message 0 redraws it.
		activity.loadHandler.post(new Runnable() {
			public void run() {
				for (CloudFile file : (ArrayList<CloudFile>) files) {
					activity.fileList.remove(file);
				}
			}
		});
		activity.loadHandler.sendEmptyMessage(0);
	}
}
