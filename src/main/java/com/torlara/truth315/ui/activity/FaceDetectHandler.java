/*
 * Runs the face screen's message-driven steps on the handler's thread: detected faces toggle the
 * capture button, detection restarts, the screen closes after a delay or at once, and cancel and
 * verify attempts report their outcomes.
 */
package com.torlara.truth315.ui.activity;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.util.ToastUtil;

class FaceDetectHandler extends Handler {
	final FaceDetectSetActivity activity;

	FaceDetectHandler(FaceDetectSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			Camera.Face[] faces = (Camera.Face[]) msg.obj;
			activity.faceDetectView.setFaces(faces);
			// The capture button appears only while at least one face is detected.
			if (faces.length > 0) {
				activity.captureButton.setVisibility(View.VISIBLE);
			} else {
				activity.captureButton.setVisibility(View.GONE);
			}
			break;
		case 1:
			activity.startFaceDetection2();

			break;
		case 2:
			activity.faceHintView.setVisibility(View.GONE);
			activity.finish();
			break;
		case 4:
			// Message 4 schedules message 2 after 2000 ms, which hides the hint and closes the
			// screen.
			activity.faceHandler.sendEmptyMessageDelayed(
					2, 2 * 1000);
			break;
		case 6:
			activity.finish();
		case 10:
			activity.finish();
			break;
		case 11:
			// Fewer than 3 face matches counts as failure. For example, a count of 2 shows the
			// failure toast and returns, leaving the screen open for another try.
			if (activity.app.getFaceMatchCount() < 3) {
				ToastUtil.showToast(activity, "取消人脸失败");
				return;
			}
			// Success clears the stored face state to 0 and empties the stored face path (deviceId).
			UserInfoStore.getInstance(activity).updateGestureSetting(activity.app.getUserId(), 0);
			activity.app.deviceId="";
			ToastUtil.showToast(activity, "取消人脸成功");
			activity.finish();
			break;
		case 12:
			// Uses the same 3-match threshold as cancelling, but a success changes no stored
			// state.
			if (activity.app.getFaceMatchCount() < 3) {
				ToastUtil.showToast(activity, "验证人脸失败");
				return;
			}
			ToastUtil.showToast(activity, "验证人脸成功");
			activity.finish();
			break;
		default:
			break;
		}

	}
}
