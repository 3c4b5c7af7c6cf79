package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

class DownloadCheckedRunnable implements Runnable {
	final SmsUploadCloudActivity activity;

	DownloadCheckedRunnable(SmsUploadCloudActivity smsuploadcloudactivity) {
		super();
		activity = smsuploadcloudactivity;
	}

	public void run() {
		SparseBooleanArray checkedItems = activity.fileAdapter
				.getCheckedItems();
		ArrayList toDownload = new ArrayList();
		ArrayList toResume = new ArrayList();
		ArrayList downloading = new ArrayList();
		ArrayList downloaded = new ArrayList();
		for (int i = 0; i < checkedItems.size(); i++)
			if (checkedItems.valueAt(i)) {
				CloudFile file = (CloudFile) activity.files.get(checkedItems.keyAt(i));
				// The stored download state is used only when there is no local path, or when the
				// file or its ".temp" companion still exists on disk.
				if (file.getLocalPath() == null
						|| new File(file.getLocalPath()).exists()
						|| new File((new StringBuilder(String.valueOf(file
								.getLocalPath()))).append(".temp").toString()).exists()) {
					int j = activity.cloudStore.getDownloadStatus(activity.app.getUserId(), file
							.getFileId());
					// A stored state of -1 puts the file in no list, so it is silently skipped.
					if (j != -1)
						if (j == 2)
							downloading.add(file);
						else if (j == 4)
							downloaded.add(file);
						else if (j == 0 || j == -2)
							toResume.add(file);
						else
							toDownload.add(file);
				} else {
					// local copy is gone: restart the download from scratch
					file.setDownloadState(-1);
					file.setDownloadProgress(0);
					file.setDownloadTime(System.currentTimeMillis());
					// The reset is written to the store before the file joins the fresh-download
					// batch.
					activity.cloudStore.updateDownloadInfo(
							activity.app.getUserId(),
							file.getFileId(), file);
					toDownload.add(file);
				}
			}
		// Starting or resuming wins over the notices. Message 5 is sent only when nothing is
		// startable, and message 4 only when nothing is startable or in progress.
		if (toDownload.size() > 0 || toResume.size() > 0) {
			if (toResume.size() > 0)
				(new DownloadTask(activity, toResume)).execute(new Void[0]);
			if (toDownload.size() > 0) {
				TransferLauncher.batchStartDownloads(activity,
						toDownload);
				// Message 2 is sent only when nothing was resumed in the same pass.
				if (toResume.size() <= 0)
					activity.loadHandler.sendEmptyMessage(2);
			}
		} else if (downloading.size() > 0)
			activity.loadHandler.sendEmptyMessage(5);
		else if (downloaded.size() > 0)
			activity.loadHandler.sendEmptyMessage(4);
	}
}
