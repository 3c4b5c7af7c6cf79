/*
 * Deletes each listed UploadFile through the service, in list order. Once all of them are done it
 * sends one batch-delete broadcast, and it sends it even when the list is empty.
 */
package com.torlara.truth315.service;

import android.content.Intent;

import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

class BatchDeleteRunnable implements Runnable {
	
	final UploadService service;
	private final ArrayList files;

	BatchDeleteRunnable(UploadService service, ArrayList files) {
		this.service = service;
		this.files = files;
	}

	public void run() {
		for (UploadFile f : (ArrayList<UploadFile>)files) {
			service.deleteFile(f);
		}
		Intent intent = new Intent("truth315.action.batchDelete_upload");
		service.sendBroadcast(intent);
	}

}
