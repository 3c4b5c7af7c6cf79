package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Removes the given files from the transfer queue, the list and the disk, then sends message 0.
 */
class RecordCloudRemoveTask implements Runnable {
	final RecordCloudActivity activity;
	private final ArrayList files;

	RecordCloudRemoveTask(RecordCloudActivity activity, ArrayList files) {
		this.activity = activity;
		this.files = files;
	}

	@Override
	public void run() {
		TransferLauncher.batchDeleteDownloads(activity, files);
		// The list must hold CloudFile items, or the cast fails here.
		for (CloudFile file : (ArrayList<CloudFile>) files) {
			activity.records.remove(file);

			if ((file.getLocalPath() != null)
					&& (!file.getLocalPath().equals(""))) {
				File savedFile = new File(file.getLocalPath());
				// The ".temp" partial is deleted only when the complete file is absent.
				if (savedFile.exists())
					savedFile.delete();
				else if (new File(file.getLocalPath() + ".temp").exists())
					new File(file.getLocalPath() + ".temp").delete();
			}
		}

		activity.workerHandler.sendEmptyMessage(0);
	}
}
