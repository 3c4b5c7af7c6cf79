/*
 * Tracks device rotation and keeps a snapped rotation value in the app object.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.OrientationEventListener;

import com.torlara.truth315.face.CameraUtils;

class FaceOrientationListener extends OrientationEventListener {
	final FaceDetectSetActivity activity;

	public FaceOrientationListener(FaceDetectSetActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// Unknown orientations are ignored. snapRotation also receives the current value, and the
		// app is written only when the snapped value changes.
		if (orientation != ORIENTATION_UNKNOWN) {
			int current = activity.app.getOrientation();
			int update = CameraUtils.snapRotation(orientation, current);
			if (current != update) {
				activity.app.setOrientation(update);
			}
		}
	}
}
