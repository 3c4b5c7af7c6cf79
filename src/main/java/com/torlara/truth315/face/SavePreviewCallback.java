/*
 * Handles the reference capture. The face is cropped from the decoded JPEG and saved as the image
 * later comparisons use. Then the rememberMe flag is cleared, the singleton is dropped and message
 * 10 is sent. The preview is not restarted here.
 */
package com.torlara.truth315.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;

import com.torlara.truth315.database.UserInfoStore;

import java.io.File;
import java.io.FileOutputStream;

class SavePreviewCallback implements Camera.PictureCallback {
	final CameraManager owner;
	
	SavePreviewCallback(CameraManager owner) {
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
			File preFile = new File(savePath, "face_preview.jpg");
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(preFile);
				boolean written = faceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				
				if (written) {
					// Only after a successful write is the account's gesture setting set to 2 and
					// the path stored in app.deviceId, which the compare callbacks pass to the
					// native comparison.
					UserInfoStore.getInstance(owner.context).updateGestureSetting(owner.app.getAccount(), 2);
					owner.app.deviceId = preFile.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		
		// Runs whether or not the save worked; clearing the flag stops FramePreviewCallback from
		// starting workers.
		owner.app.setRememberMe(false);
		
		// release the camera manager instance
		CameraManager.releaseInstance();
		owner.handler.sendEmptyMessage(10);
	}

}
