/*
 * Stand-in for the missing native library facedetect (libfacedetect.so), which
 * ui/activity/FaceDetectSetActivity loads with System.loadLibrary("facedetect") for
 * com.torlara.truth315.face.compare.GetSpecialPoint(String path1, String path2).
 * No face matcher is rebuilt here: the two pictures are compared as they are. Each is
 * decoded through android.graphics.BitmapFactory (a JNI call back into the framework),
 * scaled to 32x32 and turned grey; the mean absolute difference d (0..255) of the two
 * becomes the result (64 - d) / 8, from 0 to 8. CompareCaptureCallback and
 * CompareRetakeCallback store it with MyApplication.setPageIndex, and FaceDetectHandler
 * takes 3 or more as the same face, that is d <= 40. A picture that can't be read (no
 * face registered yet: an empty path) gives 0.
 */
#include <jni.h>
#include <stdlib.h>

#define SIDE 32

/* Decode, scale and grey one picture into out; 0 when it can't be read. */
static int grey(JNIEnv *env, jstring path, unsigned char *out)
{
	jclass factory, bitmap;
	jmethodID decode, scale, getPixel, recycle;
	jobject full, small;
	int x, y, p;

	if (!path) return 0;
	factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
	bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
	if (!factory || !bitmap) { (*env)->ExceptionClear(env); return 0; }
	decode = (*env)->GetStaticMethodID(env, factory, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;");
	scale = (*env)->GetStaticMethodID(env, bitmap, "createScaledBitmap",
			"(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;");
	getPixel = (*env)->GetMethodID(env, bitmap, "getPixel", "(II)I");
	recycle = (*env)->GetMethodID(env, bitmap, "recycle", "()V");
	if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }

	full = (*env)->CallStaticObjectMethod(env, factory, decode, path);
	if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
	if (!full) return 0;
	small = (*env)->CallStaticObjectMethod(env, bitmap, scale, full, SIDE, SIDE, JNI_TRUE);
	if ((*env)->ExceptionCheck(env) || !small) { (*env)->ExceptionClear(env); return 0; }

	for (y = 0; y < SIDE; y++) {
		for (x = 0; x < SIDE; x++) {
			p = (*env)->CallIntMethod(env, small, getPixel, x, y);
			/* luma from the ARGB pixel: 0.30 R + 0.59 G + 0.11 B */
			out[y * SIDE + x] = (unsigned char)((((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100);
		}
	}
	if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
	if (small != full) (*env)->CallVoidMethod(env, small, recycle);
	(*env)->CallVoidMethod(env, full, recycle);
	(*env)->DeleteLocalRef(env, small);
	(*env)->DeleteLocalRef(env, full);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_torlara_truth315_face_compare_GetSpecialPoint(JNIEnv *env, jobject self,
		jstring path1, jstring path2)
{
	unsigned char a[SIDE * SIDE], b[SIDE * SIDE];
	long sum = 0;
	int i, d, result;

	(void)self;
	if (!grey(env, path1, a) || !grey(env, path2, b)) return 0;
	for (i = 0; i < SIDE * SIDE; i++) sum += abs(a[i] - b[i]);
	d = (int)(sum / (SIDE * SIDE));
	result = (64 - d) / 8;
	return result < 0 ? 0 : result;
}
