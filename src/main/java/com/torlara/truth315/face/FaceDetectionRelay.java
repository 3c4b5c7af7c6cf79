/*
 * Passes camera face-detection results to the thread that owns the given Handler, as a message
 * with what 0 and the face array as obj.
 */
package com.torlara.truth315.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

@SuppressLint("NewApi")
public class FaceDetectionRelay implements Camera.FaceDetectionListener {
	 private Handler handler;

	 public FaceDetectionRelay(Context context, Handler handler) {
		this.handler = handler;
	}

	 @Override
	 public void onFaceDetection(Camera.Face[] faces, Camera camera) {
		 // A null array sends nothing, so the handler only gets non-null arrays.
		 if (faces != null) {
			 Message message = handler.obtainMessage();
			 message.what = 0;
			 message.obj = faces;
			 //交给Handler所在线程处理（调用Handler的handleMessage方法）
			 message.sendToTarget();
		 }
	 }
}
