/*
 * Calls the service's deleteUploadOnFile for each listed UploadFile, in order, and then sends one
 * broadcast. That broadcast uses the same batch-delete action as BatchDeleteRunnable, so listeners
 * cannot tell the two batches apart by action.
 */
package com.torlara.truth315.service;

import android.content.Intent;

import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

class BatchDeleteUploadRunnable implements Runnable {
	
	final UploadService service;
	private final ArrayList files;

	BatchDeleteUploadRunnable(UploadService service, ArrayList files) {
		this.service = service;
		this.files = files;
	}

	public void run() {
		for (UploadFile f : (ArrayList<UploadFile>)files) {
			service.deleteUploadOnFile(f);
		}
		Intent intent = new Intent("truth315.action.batchDelete_upload");
		service.sendBroadcast(intent);
	}

}
