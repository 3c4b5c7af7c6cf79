package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Removes the given files from the download records, the activity's list and the local disk, then
 * sends message 0 once, even for an empty list.
 */
class DeleteCheckedRunnable implements Runnable {
	final SmsUploadCloudActivity activity;
	private final ArrayList fileList;

	DeleteCheckedRunnable(SmsUploadCloudActivity smsuploadcloudactivity, ArrayList arraylist) {
		super();
		activity = smsuploadcloudactivity;
		fileList = arraylist;
	}

	public void run() {
		TransferLauncher.batchDeleteDownloads(activity,
				fileList);
		for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
			CloudFile file = (CloudFile) iterator.next();
			activity.files.remove(file);
			// Null or empty paths skip the disk step. The ".temp" file is checked only when the
			// full file is absent, so at most one file is deleted.
			if (file.getLocalPath() != null
					&& !file.getLocalPath().equals("")) {
				File file1 = new File(file.getLocalPath());
				if (file1.exists())
					file1.delete();
				else {
					File file2 = new File(
							(new StringBuilder(String.valueOf(file.getLocalPath())))
									.append(".temp").toString());
					if (file2.exists())
						file2.delete();
				}
			}
		}

		activity.loadHandler.sendEmptyMessage(0);
	}
}
