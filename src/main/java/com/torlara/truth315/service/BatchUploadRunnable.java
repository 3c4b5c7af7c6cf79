/*
 * Starts each listed UploadFile through the service, as BatchStartRunnable does. Instead of a
 * direct broadcast, it signals the end of the batch by sending message 7 to the service's handler.
 */
package com.torlara.truth315.service;

import android.os.Message;

import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

class BatchUploadRunnable implements Runnable {
	
	final UploadService service;
	private final ArrayList files;

	BatchUploadRunnable(UploadService service, ArrayList files) {
		this.service = service;
		this.files = files;
	}

	public void run() {
		for (UploadFile f : (ArrayList<UploadFile>)files) {
			service.startUpload(f);
		}
		Message msg = new Message();
		msg.what = 7;
		service.handler.sendMessage(msg);
	}

}
