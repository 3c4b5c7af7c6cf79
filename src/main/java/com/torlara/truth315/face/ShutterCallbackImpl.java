/*
 * Shutter callback passed to every capture; it does nothing when the shutter fires.
 */
package com.torlara.truth315.face;

import android.hardware.Camera;

class ShutterCallbackImpl implements Camera.ShutterCallback {
	final CameraManager owner;
	ShutterCallbackImpl(CameraManager owner) {
		this.owner = owner;
	}
    @Override
    public void onShutter() {
    	
    }
}
