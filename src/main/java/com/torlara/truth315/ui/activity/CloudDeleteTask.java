package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;

/**
 * 删除任务
 */
class CloudDeleteTask implements Runnable {

	final FileUploadCloudActivity activity;

	private final ArrayList<CloudFile> files;

	/**
	 * 删除任务
	 */
	CloudDeleteTask(FileUploadCloudActivity activity, ArrayList<CloudFile> files) {
		this.activity = activity;
		this.files = files;
	}

	/**
	 * Stops the transfers first, then removes each file from the list and from disk. Code 0
	 * redraws once at the end.
	 */
	@Override
	public void run() {

		TransferLauncher.batchDeleteDownloads(activity, files);

		for (CloudFile file : files) {

			activity.fileList.remove(file);

			// Null or empty paths skip disk cleanup. The .temp file is checked only when the main
			// local file is absent.
			if (file.getLocalPath() != null
					&& !file.getLocalPath().equals("")) {
				File f1 = new File(file.getLocalPath());
				if (f1.exists()) {
					f1.delete();
					continue;
				}
				File f2 = new File(file.getLocalPath() + ".temp");
				if (f2.exists()) {
					f2.delete();
				}
			}

		}

		activity.editHandler.sendEmptyMessage(0);
	}
}
