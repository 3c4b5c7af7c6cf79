/*
 * Worker started on its own thread for message 10 of LocalFileHandler. It hands the given files to
 * the transfer layer for deletion and removes them from the batch list and from local storage.
 * Then it asks for a list refresh.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;

import java.io.File;
import java.util.ArrayList;

class DeleteFilesRunnable implements Runnable {
	
	final LocalFileHandler localFileHandler;
	
	DeleteFilesRunnable(LocalFileHandler localFileHandler,ArrayList files) {
		super();
		this.localFileHandler = localFileHandler;
		this.files = files;
	}

	private final ArrayList files;

	@Override
	public void run() {
		TransferLauncher.batchDeleteUploads(localFileHandler.localFileBatchHandleActivity, files);
		
		for (UploadFile file : (ArrayList<UploadFile>)files) {
			localFileHandler.localFileBatchHandleActivity.selectedFiles.remove(file);
			File deleteFile = new File(file.getLocalPath());
			if (deleteFile.exists()) {
				deleteFile.delete();
			} 
		}

		// Only message 0 is sent, so unlike the batch runnables no success toast follows.
		localFileHandler.localFileBatchHandleActivity.handler.sendEmptyMessage(0);
	}
}
