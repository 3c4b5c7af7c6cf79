/*
 * Copies the photo on the activity's current page into the system image store through MediaStore,
 * then sends message 0 to the activity's handler so it shows a toast. Nothing happens when the
 * file is missing, and any exception is only printed.
 */
package com.torlara.truth315.ui.activity;

import android.provider.MediaStore;

import com.torlara.truth315.model.UploadFile;

import java.io.File;

class SaveImageTask implements Runnable {
	final PhotoViewActivity activity;

	SaveImageTask(PhotoViewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			UploadFile image = (UploadFile) this.activity.photos
					.get(this.activity.position);
			if (new File(image.getFilePath()).exists()) {
				MediaStore.Images.Media.insertImage(this.activity
						.getContentResolver(), image.getFilePath(), image.getName(),
						"证据宝拍照图片");
				this.activity.handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
