/*
 * Handles a retake of the comparison capture the same way as the first attempt. It crops the face
 * from the decoded JPEG, saves it over the same file, compares it natively with the reference in
 * app.deviceId and passes it to the listener. It differs in treating a failed close as a failed
 * save and in sending message 12.
 */
package com.torlara.truth315.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

class CompareRetakeCallback implements Camera.PictureCallback {
	final CameraManager owner;
	
	CompareRetakeCallback(CameraManager owner) {
		this.owner = owner;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Bitmap bitmap = null;
		
		if (data != null) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			owner.camera.stopPreview();
			owner.previewing = false;
		}
		
		if (bitmap != null) {
			RectF rect = owner.faceView.getRectF();
			Bitmap faceBitmap = owner.cropAndRotate(bitmap, owner.frontFacing, rect);
			
			String savePath = owner.app.getFilesDir().getAbsolutePath() + "/face";
			File faceFilePath = new File(savePath);
			if (!faceFilePath.exists()) {
				faceFilePath.mkdirs();
			}
			File preFile = new File(savePath, "face_now.jpg");
			
			boolean saved = false;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(preFile);
				boolean written = faceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				saved = written;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						// A close failure may leave the file incomplete, so the comparison is
						// skipped and page index 0 is stored.
						saved = false;
						e.printStackTrace();
					}
				}
			}
			
			if (saved) {
				compare compare = new compare();
				Long time1 = System.currentTimeMillis();
				int pageIndex = compare.GetSpecialPoint(owner.app.deviceId, preFile.getAbsolutePath());
				owner.app.setPageIndex(pageIndex);
				Long time2 = System.currentTimeMillis();
				// Elapsed time of the native call in milliseconds, stored as the page size.
				int pageSize = (int) (time2 - time1);
				Log.i("Truth315", "人脸比对时间 ：------------   " + pageSize + "ms");
				owner.app.setPageSize(pageSize);
			} else {
				owner.app.setPageIndex(0);
			}
			
			owner.faceListener.onCaptured(faceBitmap);
		}
		
		// Restarts the preview after the picture, even when nothing was decoded.
		owner.camera.startPreview();
		if (owner.previewCallbackEnabled) {
			owner.camera.setPreviewCallback(owner.previewCallback);
		} else {
			owner.camera.setPreviewCallback(null);
		}
		
		owner.previewing = true;
		owner.handler.sendEmptyMessage(12);
	}

}
