package com.torlara.truth315.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏提示：录音中(id 1)，传输完成(id 3)
 */
public class NotificationUtil {

	private static void notify(Context context, int id, String ticker, String title, String text, boolean ongoing) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing)
				.getNotification();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}

	public static void showRecordingNotification(Context context, String ticker, String title, String text) {
		notify(context, 1, ticker, title, text, true);
	}

	/**
	 * type: 0 下载，1 上传
	 */
	public static void showTransmissionNotification(Context context, String ticker, String title, String text, int type) {
		notify(context, 3, ticker, title, text, false);
	}
}
