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

		case R.id.back:
			activity.finish();
			break;
		case R.id.take:
			// faceType picks the action for the take button: 1 recognizes, 2 registers and 3
			// deletes. Any other value does nothing.
			if (activity.faceType == 1) {
				activity.cameraManager.recognizeFace();
			} else if (activity.faceType == 2) {
				activity.cameraManager.registerFace();
			} else if (activity.faceType == 3) {
				activity.cameraManager.deleteFace();
			}
			break;
		case R.id.switch_camera:
			activity.switchCamera();
			break;
		}

	}
}
