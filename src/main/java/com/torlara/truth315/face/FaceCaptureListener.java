/*
 * Receives the cropped, rotated face from each comparison capture.
 */
package com.torlara.truth315.face;

import android.graphics.Bitmap;

public interface FaceCaptureListener {
	public void onCaptured(Bitmap bmp);
}
