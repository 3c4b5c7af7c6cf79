/*
 * Shows a full-screen camera preview with face detection, in a mode set by the "face_type" extra:
 * types 1 and 2 show the confirm button, type 3 hides it and ignores the back key, and any other
 * value finishes the activity. onCreate keeps the screen on, fixes the orientation, loads the
 * native "facedetect" library, binds the views, sizes the preview to the screen, and then sets up
 * CameraManager with a FaceDetectBitmapListener, a FaceDetectHandler and a FaceDetectionRelay.
 * Camera face events go to the relay, which shares faceHandler with the surface and the manager.
 * The orientation listener is enabled in onResume and disabled in onPause. onDestroy clears the
 * debug flag and the remember-me setting, then releases the CameraManager instance.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.face.CameraManager;
import com.torlara.truth315.face.CameraSurfaceView;
import com.torlara.truth315.face.CameraUtils;
import com.torlara.truth315.face.FaceCaptureListener;
import com.torlara.truth315.face.FaceDetectView;
import com.torlara.truth315.face.FaceDetectionRelay;

@SuppressLint({"NewApi", "HandlerLeak"})
public class FaceDetectSetActivity extends Activity {

    private CameraSurfaceView cameraSurface = null;
    ImageButton captureButton;
    private ImageButton switchCameraButton;
    FaceDetectView faceDetectView;
    ImageView faceHintView;

    private ImageView confirmButton;
    private TextView titleText;

    private FaceCaptureListener faceCallback;
    CameraManager cameraManager;
    private FaceOrientationListener orientationListener;
    MyApplication app;
    // Stays at -1.0 until adjustSurfaceSize sets it from CameraUtils.getScreenAspectRatio. It is
    // passed to startPreview when the camera is switched.
    private float cameraAngle = -1.0f;

    FaceDetectHandler faceHandler = null;
    int faceType;

    private FaceDetectionRelay faceDetectionListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_face_detect_set);
        // The native library is loaded before any view or camera setup.
        System.loadLibrary("facedetect");
        bindViews();
        adjustSurfaceSize();
        initCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.debugEnabled = false;
        app.setRememberMe(false);
        CameraManager.releaseInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
    }

    @Override
    public void onBackPressed() {
        // In type 3 the back key does nothing, so the user cannot leave this way.
        if (faceType != 3) {
            super.onBackPressed();
        }
    }

    // 预览区域铺满屏幕
    private void adjustSurfaceSize() {
        // Sets the preview surface's width and height to the screen size from CameraUtils.
        ViewGroup.LayoutParams layoutParams = cameraSurface.getLayoutParams();
        Point screenSize = CameraUtils.getScreenSize(this);
        layoutParams.width = screenSize.x;
        layoutParams.height = screenSize.y;
        cameraAngle = CameraUtils.getScreenAspectRatio(this);
        cameraSurface.setLayoutParams(layoutParams);
    }

    private void initCamera() {
        app = (MyApplication) getApplication();
        faceCallback = new FaceDetectBitmapListener(this);
        cameraManager = CameraManager.getInstance(this);
        // 发现人脸后的处理代码
        cameraManager.setFaceListener(faceCallback);
        // Preview callbacks are turned off, and face events come through the relay set up below.
        cameraManager.setPreviewCallbackEnabled(false);
        orientationListener = new FaceOrientationListener(this, this);
        captureButton.setOnClickListener(new FaceDetectClickListener(this));
        switchCameraButton.setOnClickListener(new FaceDetectClickListener(this));
        faceHandler = new FaceDetectHandler(this);
        cameraSurface.setHandler(faceHandler);
        faceDetectionListener = new FaceDetectionRelay(getApplicationContext(), faceHandler);
        cameraManager.setHandler(faceHandler);
        cameraManager.setFaceView(faceDetectView);
        startFaceDetection2();
    }

    final void switchCamera() {
        // Runs only when the device has both a front and a back camera. The next id is (current +
        // 1) % 2, so 0 becomes 1 and 1 becomes 0. Detection is stopped before the old camera is
        // released, then started again on the new preview.
        if (CameraUtils.hasFrontCamera() && CameraUtils.hasBackCamera()) {
            stopFaceDetection();
            int cameraId = (cameraManager.getCameraId() + 1) % 2;
            cameraManager.releaseCamera();
            cameraManager.openCamera(null, cameraId);
            cameraManager.startPreview(cameraSurface.getSurfaceHolder(), cameraAngle);
            startFaceDetection2();
        }
    }

    final void startFaceDetection2() {
        // Returns without doing anything when there are no parameters or the camera reports zero
        // detectable faces, so the face view is left as it was.
        Camera.Parameters params = cameraManager.getParameters();
        if ((null == params) || (params.getMaxNumDetectedFaces() <= 0)) {
            return;
        }
        if (faceDetectView != null) {
            faceDetectView.clearFaces();
            faceDetectView.setVisibility(View.VISIBLE);
        }
        cameraManager.getCamera().setFaceDetectionListener(faceDetectionListener);
        cameraManager.getCamera().startFaceDetection();
    }

    private void stopFaceDetection() {
        // With no open camera there is nothing to detach or stop.
        Camera camera = cameraManager.getCamera();
        if (camera != null) {
            camera.setFaceDetectionListener(null);
            camera.stopFaceDetection();
            faceDetectView.clearFaces();
        }
    }

    private void bindViews() {
        cameraSurface = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
        captureButton = (ImageButton) findViewById(R.id.btn_photo);
        captureButton.setVisibility(View.GONE);
        switchCameraButton = (ImageButton) findViewById(R.id.btn_face_detect_ct);
        faceDetectView = (FaceDetectView) findViewById(R.id.face_detect_view);
        faceHintView = (ImageView) findViewById(R.id.face_hint_view);
        faceHintView.setVisibility(View.GONE);
        confirmButton = (ImageView) findViewById(R.id.face_detect_set_confirm);
        confirmButton.setOnClickListener(new FaceDetectClickListener(this));
        titleText = (TextView) findViewById(R.id.activity_face_detect_set_title);
        Intent intent = getIntent();
        // A missing extra defaults to 0, which finishes the activity, as does any value other than
        // 1, 2 or 3.
        faceType = intent.getIntExtra("face_type", 0);
        if (faceType == 0) {
            // 没有传入参数，不能执行这个Activity
            finish();
        } else if (faceType == 1) {
            titleText.setText("\u8bbe\u7f6e\u4eba\u8138");
            confirmButton.setVisibility(View.VISIBLE);
        } else if (faceType == 2) {
            titleText.setText("\u53d6\u6d88\u4eba\u8138");
            confirmButton.setVisibility(View.VISIBLE);
        } else if (faceType == 3) {
            titleText.setText("\u9a8c\u8bc1\u4eba\u8138");
            confirmButton.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

}
