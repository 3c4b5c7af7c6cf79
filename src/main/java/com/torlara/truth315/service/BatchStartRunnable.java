/*
 * Starts each listed UploadFile through the service, in list order. After every start has returned
 * it sends one batch-start broadcast, even when the list is empty.
 */
package com.torlara.truth315.service;

import android.content.Intent;

import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

class BatchStartRunnable implements Runnable {
	
	final UploadService service;
	private final ArrayList files;

	BatchStartRunnable(UploadService service, ArrayList files) {
		this.service = service;
		this.files = files;
	}

	public void run() {
		for (UploadFile f : (ArrayList<UploadFile>)files) {
			service.startUpload(f);
		}
		Intent intent = new Intent("truth315.action.batchStart_upload");
		service.sendBroadcast(intent);
	}

}
