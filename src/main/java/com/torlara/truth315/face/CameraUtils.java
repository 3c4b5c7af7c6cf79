package com.torlara.truth315.face;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class CameraUtils {

  private static final File storageDir = Environment.getExternalStorageDirectory();
  private static String rootPath = "";
  
  //设备旋转时取整到90度；与上次角度相差小于50度时保持上次的值，避免抖动
  public static int snapRotation(int newOwnerPhoneRotation, int LastRotation) {
    int delta = -1;

    if (LastRotation != -1) {
      int diff = Math.abs(newOwnerPhoneRotation - LastRotation);
      delta = Math.min(diff, 360 - diff);
    }
    boolean flag = LastRotation == -1 || delta >= 50;
    int rotation = flag ? ((newOwnerPhoneRotation + 45) / 90 * 90) % 360 : LastRotation;
    return rotation;
  }
  
  /**
   * Returns the mirrored rotation (0 to 359) when flag is set,
   * otherwise the rotation unchanged.
   *
   * @param rotation
   * @param flag whether the image is mirrored
   * @return
   */
  public static int adjustRotationForMirror(int rotation,boolean flag) {
    if (flag) {
      rotation = 360 - (rotation % 360);

      if (rotation == 360) {
        rotation = 0;
      }
    }
    return rotation;
  }

  /**
   * Prepares the matrix used for translating coordinates returned by the
   * face detector to the given screen size.
   * 
   * @param mirrored if the image is mirrored
   * @param rotation 90/180 ...
   * @param screenWidth 
   * @param screenHeight 
   */
  public static void prepareFaceMatrix(Matrix matrix, boolean mirrored,int rotation, 
      int screenWidth,int screenHeight) {
    int scaleFactor = 2000;

    if (mirrored) {
      matrix.setScale(-1, 1);
    } else {
      matrix.setScale(1, 1);
    }

    matrix.postRotate(rotation);
    matrix.postScale(
        screenWidth / (float) scaleFactor,
        screenHeight / (float) scaleFactor);

    // Move the origin to the center of the screen
    matrix.postTranslate(screenWidth / 2f, screenHeight / 2f);

  }

  /**
   * Returns true if back-facing Camera exists
   */
  public static boolean hasBackCamera() {
    return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
  }

  /**
   * Returns true if front-facing Camera exists
   */
  public static boolean hasFrontCamera() {
    return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
  }

  /**
   * Returns the id of the first Camera with the given facing, or -1 if there is none
   */
  public static int findCameraId(int facing) {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      Camera.getCameraInfo(i, cameraInfo);
      if (facing == cameraInfo.facing) {
        return i;
      }
    }
    return -1;
  }

  private static boolean hasCameraFacing(int facing) {
    // Support for SDK version 9 and above
    return getSdkInt() >= 9 && findCameraId(facing) != -1;
  }

  public static Point getScreenSize(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getMetrics(metrics);
    int screenWidth = metrics.widthPixels;
    int screenHeight = metrics.heightPixels;
    return new Point(screenWidth, screenHeight);
  }

  public static float getScreenAspectRatio(Context context) {
    Point size = getScreenSize(context);
    return (float) size.y / (float) size.x;
  }

  /**
   * Returns the SDK Version
   */
  public static int getSdkInt() {
    return Build.VERSION.SDK_INT;
  }
}
