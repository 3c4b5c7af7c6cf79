/*
 * Shows each captured face bitmap in the activity's hint image and hides the hint when a capture
 * yields null.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.torlara.truth315.face.FaceCaptureListener;

class FaceDetectBitmapListener implements FaceCaptureListener{
	final FaceDetectSetActivity activity;
	 
	 FaceDetectBitmapListener(FaceDetectSetActivity activity){
		 this.activity = activity;
	 }

	@Override
	public void onCaptured(Bitmap data) {
		if (data != null) {
			activity.faceHintView.setVisibility(View.VISIBLE);
			activity.faceHintView.setImageBitmap(data);
		}else{
			activity.faceHintView.setVisibility(View.GONE);
		}
	}
}
