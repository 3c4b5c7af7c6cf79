/*
 * Stand-in for mqq.util.NativeUtil (stubs/mqq), the outside helper that captures the screen
 * through root for ScreenShotActivity and keeps the capture entry in the status bar for
 * SystemSettingsActivity. The stand-in is a phone without root: a() answers that it can't
 * capture that way, so ScreenShotActivity goes the app's own way without root,
 * ScreenShotService, which picks up what the user captures with the phone's keys.
 */
package mqq.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.service.ScreenShotService;

public class NativeUtil {
	private static final int NOTIFICATION_ID = 4;

	/** Whether the phone can capture the screen through root: this one can't. */
	public static boolean a() {
		return false;
	}

	/** Capture through root. */
	public static void a(Context context, boolean notify, MyApplication app) {
		// never called: ScreenShotActivity calls it only when a() is true, which it never is here
	}

	/** The capture entry in the status bar; started says a capture is under way. Tapping it starts one. */
	public static void showStartCaptureNotification(Context context, boolean started, MyApplication app) {
		PendingIntent capture = PendingIntent.getService(context, 0,
				new Intent(context, ScreenShotService.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_menu_camera)
				.setContentTitle("屏幕截图")
				.setContentText(started ? "请用手机组合键截图" : "点击开始截图（手机没有ROOT权限）")
				.setContentIntent(capture)
				.setOngoing(true)
				.getNotification();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
