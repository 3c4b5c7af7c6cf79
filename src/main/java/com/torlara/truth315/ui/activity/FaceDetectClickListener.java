package com.torlara.truth315.ui.activity;

import android.view.View;

import com.torlara.truth315.R;

class FaceDetectClickListener implements View.OnClickListener {
	final FaceDetectSetActivity activity;

	FaceDetectClickListener(FaceDetectSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.face_detect_set_confirm:
			activity.finish();
			break;
		case R.id.btn_photo:
			// faceType picks the action for the take button, as the screen's title says: 1 sets
			// the face (saved, message 10), 2 cancels it (compared, message 11) and 3 verifies it
			// (compared, message 12). Any other value does nothing.
			if (activity.faceType == 1) {
				activity.cameraManager.takePhotoAndSave();
			} else if (activity.faceType == 2) {
				activity.cameraManager.takeComparePhoto();
			} else if (activity.faceType == 3) {
				activity.cameraManager.takeRetryComparePhoto();
			}
			break;
		case R.id.btn_face_detect_ct:
			activity.switchCamera();
			break;
		}

	}
}
