/*
 * Picture callback that discards the data and camera it receives.
 */
package com.torlara.truth315.face;

import android.hardware.Camera;

class EmptyPictureCallback implements Camera.PictureCallback {
	final CameraManager owner;
    
    EmptyPictureCallback(CameraManager owner) {
		this.owner = owner;
	}

	@Override
    public void onPictureTaken(byte[] data, Camera camera) {
        
    }
}
