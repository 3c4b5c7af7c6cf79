package com.torlara.truth315.ui.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

/**
 * Removes the given files from the list and from disk, then signals with message 0.
 */
class DeleteFilesTask implements Runnable {
	final EmailCloudActivity activity;
	private final ArrayList files;
	
	DeleteFilesTask(EmailCloudActivity activity, ArrayList selectedFiles) {
		this.activity = activity;
		files = selectedFiles;
	}

	public void run() {
		// The download records are dropped before the local files go.
		TransferLauncher.batchDeleteDownloads(activity, files);
		for (Iterator iterator = files.iterator(); iterator.hasNext();) {
			CloudFile cloudFile = (CloudFile) iterator.next();
			// Removes by object, so the file must be the same entry held in fileList.
			activity.fileList.remove(cloudFile);
			if (cloudFile.getLocalPath() != null && !cloudFile.getLocalPath().equals("")) {
				File file = new File(cloudFile.getLocalPath());
				// Only one file is deleted: the finished file if it exists, otherwise the ".temp"
				// one.
				if (file.exists()) {
					file.delete();
				} else {
					File file1 = new File((new StringBuilder(String
						.valueOf(cloudFile.getLocalPath()))).append(".temp")
							.toString());
					if (file1.exists()) {
						file1.delete();
					}
				}
			}
		}
		// Sent once, after every removal, so the receiver sees the final list.
		activity.resultHandler.sendEmptyMessage(0);
	}
}
