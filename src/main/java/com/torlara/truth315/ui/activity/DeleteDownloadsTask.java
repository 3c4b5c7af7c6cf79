/*
 * Deletes a batch of downloads: TransferLauncher gets the whole list first, then each record
 * leaves activity.items and loses its file on disk. Empty message 0 on activity.messageHandler
 * ends the run.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;

class DeleteDownloadsTask implements Runnable {
	private final ArrayList<CloudFile> records;
	final TelCloudActivity activity;

	DeleteDownloadsTask(TelCloudActivity activity, ArrayList<CloudFile> records) {
		this.activity = activity;
		this.records = records;
	}

	@Override
	public void run() {
		TransferLauncher.batchDeleteDownloads(this.activity, this.records);
		// remove file in list view;
		for (CloudFile item : this.records) {
			this.activity.items.remove(item);
			// A null or empty local path skips disk cleanup. The .temp file is tried only when the
			// main file is absent.
			if (!(item.getLocalPath() == null || item.getLocalPath().equals(""))) {
				File file = new File(item.getLocalPath());
				if (file.exists()) {
					file.delete();
				} else {
					file = new File(item.getLocalPath() + ".temp");
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
		this.activity.messageHandler.sendEmptyMessage(0);
	}
}
