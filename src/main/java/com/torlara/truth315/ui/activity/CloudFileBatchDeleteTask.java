/*
 * Deletes a batch of cloud files: the list goes to TransferLauncher, each file is removed from the
 * activity's list, its local copy is deleted or, when that is absent, the partial file with the
 * .temp suffix, and message 0 is then posted so the handler redraws the list.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class CloudFileBatchDeleteTask implements Runnable {

	final CloudFileBatchHandleActivity activity;
	private final ArrayList selectedfileDatas;

	CloudFileBatchDeleteTask(CloudFileBatchHandleActivity activity,
			ArrayList selectedfileDatas) {
		this.activity = activity;
		this.selectedfileDatas = selectedfileDatas;
	}

	@Override
	public void run() {
		TransferLauncher.batchDeleteDownloads(activity, selectedfileDatas);
		for (Iterator<CloudFile> iterator = selectedfileDatas.iterator(); iterator
				.hasNext();) {
			CloudFile cloudFile = (CloudFile) iterator.next();
			activity.fileDatas.remove(cloudFile);
			// Only one of the two is deleted: the finished file when it exists, otherwise the same
			// path plus .temp.
			if (cloudFile.getLocalPath() != null && !cloudFile.getLocalPath().equals("")) {
				File originalFile = new File(cloudFile.getLocalPath());
				if (originalFile.exists()) {
					originalFile.delete();
				} else {
					File tmpFile = new File(cloudFile.getLocalPath() + ".temp");
					if (tmpFile.exists()) {
						tmpFile.delete();
					}
				}
			}
		}
		// Message 0 is posted after every removal, so the handler's redraw and clearSelection see
		// the shortened list.
		activity.handler
				.sendEmptyMessage(0);
	}
}
