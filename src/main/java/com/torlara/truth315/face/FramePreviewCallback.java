/*
 * Hands preview frames to a worker thread, one at a time, while the app's rememberMe flag is on.
 */
package com.torlara.truth315.face;

import android.hardware.Camera;

class FramePreviewCallback implements Camera.PreviewCallback {
	final CameraManager owner;
	
	FramePreviewCallback(CameraManager owner){
		this.owner = owner;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		boolean rememberMe = owner.app.isRememberMe();
		
		if (!owner.frameBusy && rememberMe && data != null) {
			// Set before starting the thread so later frames are skipped.
			owner.frameBusy = true;
			
			new Thread(new PreviewFrameTask(this)).start();
		}
	}

}
