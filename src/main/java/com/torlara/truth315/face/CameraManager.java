/*
 * Singleton that owns the device camera for face capture: it opens a camera, sets picture and
 * preview sizes, starts the preview, and fires still captures. Each capture's JPEG goes to one of
 * several callback objects. Those callbacks read and write this manager's camera, previewing,
 * faceView, app and handler fields directly, so these must be set before a capture. The expected
 * order is setHandler, openCamera, startPreview, then a take method, with releaseCamera at the
 * end. cropAndRotate is the shared step that cuts the face frame out of a captured picture.
 */
package com.torlara.truth315.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.torlara.truth315.application.MyApplication;

import java.io.IOException;

public class CameraManager {
	/**
	 * Created once by getInstance; the Context passed on that first call is kept, and later ones
	 * are ignored.
	 */
	private static CameraManager instance;
	
	Camera camera;
	private Camera.Parameters parameters;
	FaceDetectView faceView;
	FaceCaptureListener faceListener;
	Handler handler;
	
	boolean previewing = false;
	/**
	 * -1 while no preview is running; releaseCamera sets it back.
	 */
	private float previewRatio = -1.0f;
	/**
	 * -1 until openCamera succeeds; a failed open leaves the previous value.
	 */
	private int cameraId = -1;
	
	Context context;
	MyApplication app;
	private ResetFrameTask resetTask;
	
	/**
	 * Set by FramePreviewCallback when it starts a worker and cleared by ResetFrameTask; while
	 * true, new frames are skipped.
	 */
	boolean frameBusy = false;
	
	boolean previewCallbackEnabled = false;
	boolean frontFacing = false;

	/**
	 * These callbacks receive this manager during field initialization and read its fields only
	 * when the camera calls them.
	 */
	Camera.PreviewCallback previewCallback = new FramePreviewCallback(this);

	Camera.ShutterCallback shutterCallback = new ShutterCallbackImpl(this);
	Camera.PictureCallback pictureCallback = new EmptyPictureCallback(this);
	Camera.PictureCallback saveCallback = new SavePreviewCallback(this);
	Camera.PictureCallback compareCallback = new CompareCaptureCallback(this);
	Camera.PictureCallback retryCallback = new CompareRetakeCallback(this);
	
	private CameraManager(Context context) {
		this.context = context;
		app = (MyApplication)context.getApplicationContext();
		resetTask = new ResetFrameTask(this);
	}
	
	public static synchronized CameraManager getInstance(Context context){
		if (instance == null) {
			instance = new CameraManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Only drops the static reference; the camera is not released here, so the next getInstance
	 * builds a manager with no open camera.
	 */
	public static void releaseInstance() {
		if (instance != null) {
			instance = null;
		}
	}
	
	/**
	 * Cuts rect, in screen coordinates, out of the picture scaled to screen size, caps the longer
	 * side at 400 pixels and rotates the result. The input bitmap is recycled, so callers must not
	 * use it afterwards. For a front camera the crop is mirrored horizontally: on a 1080-wide
	 * screen with rect.right 700, the crop starts at x 380.
	 */
	public Bitmap cropAndRotate(Bitmap bitmap, boolean frontFacing, RectF rect){
		Matrix matrix = new Matrix();
		
		Point point = CameraUtils.getScreenSize(context);
		// Scaling to screen size lets the face view's rectangle be applied directly; a crop
		// outside this bitmap makes createBitmap throw IllegalArgumentException.
		Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, point.x, point.y, true);
		Bitmap croppedBitmap;
		if (frontFacing) {
			croppedBitmap = Bitmap.createBitmap(bitmap1, 
					Math.round(bitmap1.getWidth() - rect.right), Math.round(rect.top),
					Math.round(rect.right - rect.left), Math.round(rect.bottom - rect.top));
		}else{
			croppedBitmap = Bitmap.createBitmap(bitmap1, 
					Math.round(rect.left), Math.round(rect.top),
					Math.round(rect.right - rect.left), Math.round(rect.bottom - rect.top));
		}
		
		bitmap.recycle();
		bitmap1.recycle();
		
		int destwidth = (int)(rect.right - rect.left);
		int destheight = (int)(rect.bottom - rect.top);
		Log.i("Truth315", "~~destwidth  " + destwidth + "  ~~ destheight " + destheight);
		
		// limit the longer side to 400 pixels, keeping the aspect ratio
		if (destwidth > destheight) {
			if (destwidth > 400) {
				// Example: a 600x300 crop gives scale 1.5, so the result is 400x200.
				double scale = destwidth / 400.0;
				destwidth = 400;
				destheight = (int)(destheight / scale);
			}
		}else {
			
			if (destheight > 400) {
				double scale = destheight / 400.0;
				destheight = 400;
				destwidth = (int)(destwidth / scale);
			}
		}
		Log.i("Truth315", "destwidth  " + destwidth + "   destheight " + destheight);
		
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(croppedBitmap, destwidth, destheight, true);
		matrix.reset();
		// The angle comes from the app's stored offset, adjusted for mirroring when the front
		// camera is used.
		int rotate = CameraUtils.adjustRotationForMirror(app.getOffset(), frontFacing);
		matrix.setRotate(rotate);
		
		Bitmap rotateBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(),
				matrix, false);
		
		croppedBitmap.recycle();
		resizedBitmap.recycle();
		
		return rotateBitmap;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Any running preview is stopped first so the parameters can change. The screen height is
	 * passed as the minimum width for both sizes, matching the 90-degree display orientation set
	 * below. Does nothing if no camera is open.
	 */
	public void startPreview(SurfaceHolder holder, float ratio){
		if (previewing) {
			camera.stopPreview();
			previewing = false;
		}
		if (camera != null) {
			parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			
			Point point = CameraUtils.getScreenSize(context);
			
			Camera.Size size = SizeSelector.getInstance().chooseBestPictureSize(parameters.getSupportedPictureSizes(), 
					ratio, point.y);
			parameters.setPictureSize(size.width, size.height);
			
			size = SizeSelector.getInstance().chooseBestPreviewSize(parameters.getSupportedPreviewSizes(), 
					ratio, point.y);
			parameters.setPreviewSize(size.width, size.height);
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			
			camera.setDisplayOrientation(90);
			if(frontFacing) {
				// Rotation applied to captured JPEGs: 270 for the front camera, 90 for the back.
				parameters.set("rotation", 270);
			}else{
				parameters.set("rotation", 90);
			}
			
			camera.setParameters(parameters);
			if (previewCallbackEnabled) {
				camera.setPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(null);
			}
			
			// A failure here is only logged; previewing is still set to true afterwards.
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}

			previewing = true;
			previewRatio = ratio;
			// Re-read so the cached parameters reflect what the camera accepted.
			parameters = camera.getParameters();
		}
	}
	
	public void setFaceView(FaceDetectView faceView){
		this.faceView = faceView;
	}
	
	/**
	 * The listener is notified before frontFacing is updated, so onOpened must not rely on it. On
	 * failure, message 5 goes to the handler, which must be set beforehand or a
	 * NullPointerException follows.
	 */
	public void openCamera(OpenListener listener, int cameraId){
		try {
			camera = Camera.open(cameraId);
			this.cameraId = cameraId;
			
			if (listener != null) {
				listener.onOpened();
			}
			
			// check to see whether camera is front facing or not.
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(this.cameraId, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				frontFacing = false;
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				frontFacing = true;
			}
		} catch (RuntimeException re) {
			re.printStackTrace();
			// post a open camera failed message to handler
			handler.sendEmptyMessage(5);
		}
	}
	
	public void setFaceListener(FaceCaptureListener listener) {
		this.faceListener = listener;
	}
	
	public void setPreviewCallbackEnabled(boolean enabled){
		this.previewCallbackEnabled = enabled;
	}
	
	/**
	 * The frame callback is cleared before stopping, so no frame arrives during release.
	 */
	public void releaseCamera(){
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
			previewRatio = -1.0f;
			
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * Each capture method does nothing unless a preview is running. It passes the shared shutter
	 * callback, no raw callback, and its own JPEG callback.
	 */
	public void takePhotoAndSave(){
		if (previewing && camera != null) {
			camera.takePicture(shutterCallback, null, saveCallback);
		}
	}
	
	public void takeComparePhoto(){
		if (previewing && camera != null) {
			camera.takePicture(shutterCallback, null, compareCallback);
		}
	}
	
	public void takeRetryComparePhoto(){
		if (previewing && camera != null) {
			camera.takePicture(shutterCallback, null, retryCallback);
		}
	}
	
	/**
	 * Returns fresh parameters from the camera and caches them, or null when no camera is open.
	 */
	public Camera.Parameters getParameters(){
		if (camera != null) {
			parameters = camera.getParameters();
			return parameters;
		}else{
			return null;
		}
	}
	
	public Camera getCamera(){
		return camera;
	}
	
	public int getCameraId(){
		return cameraId;
	}
}
