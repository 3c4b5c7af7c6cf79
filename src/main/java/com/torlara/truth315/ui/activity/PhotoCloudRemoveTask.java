/*
 * Removes a list of cloud files from the downloads and from the activity's list, deletes each
 * file's local copy, and then posts code 0 to the UI handler.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;

class PhotoCloudRemoveTask implements Runnable {
	
	private final ArrayList list;
	
	final PhotoCloudActivity activity;

	PhotoCloudRemoveTask(PhotoCloudActivity activity, final ArrayList list){
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run() {
		
		TransferLauncher.batchDeleteDownloads(activity, list);
		// Files leave photos by equals, and a null or empty local path skips the disk step.
		for(Object object : list){
			CloudFile cloudFile = (CloudFile)object;

			activity.photos.remove(cloudFile);

			if (cloudFile.getLocalPath() != null
					&& !cloudFile.getLocalPath().equals("")) {
				File f = new File(cloudFile.getLocalPath());
				// At most one file is deleted per entry: the finished file if it exists, otherwise
				// its .temp partial if that exists.
				if (f.exists())
					f.delete();
				else {
					f = new File(cloudFile.getLocalPath() + ".temp");
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
		
		activity.uiHandler.sendEmptyMessage(0);
	}

}
