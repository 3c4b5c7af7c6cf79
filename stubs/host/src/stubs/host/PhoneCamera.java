/*
 * Stand-in for the phone's cameras (android.hardware.Camera, over Robolectric's ShadowCamera): a back camera (0) and a
 * front one (1) that see the picture put in front of them (show; the start command's "camera FILE"). While a picture
 * is there, face detection finds one face in the middle of the view; a picture taken is that file's bytes.
 * robolectric.properties installs it for every run.
 */
package stubs.host;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

	private static byte[] picture;
	/** The camera whose face detection runs. */
	private static PhoneCamera detecting;

	@RealObject
	private Camera camera;
	private Camera.FaceDetectionListener faceListener;

	/** The phone has a back and a front camera, with nothing in front yet. */
	static void install() {
		picture = null;
		detecting = null;
		for (int facing = Camera.CameraInfo.CAMERA_FACING_BACK; facing <= Camera.CameraInfo.CAMERA_FACING_FRONT; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
			ShadowCamera.addCameraInfo(facing, info);
		}
	}

	/** Puts a picture (the bytes of a JPEG or PNG file) in front of the cameras; null takes it away. */
	public static void show(byte[] file) {
		picture = file;
		if (detecting != null) {
			detecting.reportFaces();
		}
	}

	@Override
	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		// the cameras detect faces
		parameters.set("max-num-detected-faces-hw", 1);
		return parameters;
	}

	@Implementation
	protected void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
		faceListener = listener;
	}

	@Implementation
	protected void startFaceDetection() {
		detecting = this;
		reportFaces();
	}

	@Implementation
	protected void stopFaceDetection() {
		if (detecting == this) {
			detecting = null;
		}
	}

	@Override
	@Implementation
	protected void release() {
		stopFaceDetection();
		super.release();
	}

	/** Face detection's report, on the main looper: one face in the middle while a picture is in front, else none. */
	private void reportFaces() {
		final Camera.FaceDetectionListener listener = faceListener;
		if (listener == null) {
			return;
		}
		Camera.Face face = new Camera.Face();
		face.rect = new Rect(-300, -300, 300, 300);
		face.score = 100;
		final Camera.Face[] faces = picture != null ? new Camera.Face[] { face } : new Camera.Face[0];
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFaceDetection(faces, camera);
			}
		});
	}

	@Override
	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, camera);
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(picture != null ? picture : new byte[0], camera);
		}
	}
}
