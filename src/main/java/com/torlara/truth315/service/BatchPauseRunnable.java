/*
 * Pauses each listed UploadFile through the service, in list order. After every pause has returned
 * it sends one batch-pause broadcast, even when the list is empty.
 */
package com.torlara.truth315.service;

import android.content.Intent;

import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

class BatchPauseRunnable implements Runnable {
	
	final UploadService service;
	private final ArrayList files;

	BatchPauseRunnable(UploadService service, ArrayList files) {
		this.service = service;
		this.files = files;
	}

	public void run() {
		for (UploadFile f : (ArrayList<UploadFile>)files) {
			service.pauseUpload(f);
		}
		Intent intent = new Intent("truth315.action.batchPause_upload");
		service.sendBroadcast(intent);
	}

}
