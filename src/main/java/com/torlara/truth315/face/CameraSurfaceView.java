/*
 * SurfaceView that ties the camera to its surface through the shared CameraManager. Creation opens
 * a camera, each size change restarts the preview at the screen's aspect ratio, and destruction
 * releases the camera.
 */
package com.torlara.truth315.face;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private Context context;
	private Handler handler;
	private SurfaceHolder holder;
	private CameraManager cameraManager;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
		
		cameraManager = CameraManager.getInstance(context);
	}

	public SurfaceHolder getSurfaceHolder(){
		return holder;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Sends message 1 after each preview start; the handler must be set before the surface
	 * changes.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		float aspectRatio = CameraUtils.getScreenAspectRatio(context);
		cameraManager.startPreview(this.holder, aspectRatio);
		
		handler.sendEmptyMessage(1);
	}

	/**
	 * Prefers the front camera, falls back to camera 0 when only a back camera exists, and sends
	 * message 6 when neither is present.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (CameraUtils.hasFrontCamera()) {
			cameraManager.openCamera(null, CameraUtils.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
		} else if (CameraUtils.hasBackCamera()) {
			cameraManager.openCamera(null, 0);
		} else {
			// no camera available
			handler.sendEmptyMessage(6);
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		cameraManager.releaseCamera();	
	}

}
