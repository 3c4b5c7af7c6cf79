package com.torlara.truth315.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，以及网络和SD卡状态
 */
public class TimeUtil {

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String formatTime(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	public static String formatTime(long time) {
		return formatTime(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * "yyyyMMddHHmmss"形式的时间串按pattern重新格式化；无法解析时原样返回
	 */
	public static String formatTime(String time, String pattern) {
		long millis = parseTime(time, "yyyyMMddHHmmss");
		return millis == 0 ? time : formatTime(millis, pattern);
	}

	/**
	 * 按pattern解析时间串，空串或无法解析时返回0
	 */
	public static long parseTime(String time, String pattern) {
		if (time == null || time.length() == 0) {
			return 0;
		}
		Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time, new ParsePosition(0));
		return date == null ? 0 : date.getTime();
	}

	public static String formatDateMinute(long time) {
		return formatTime(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 文件名用的时间串，如20140506153012
	 */
	public static String formatCompactTime(long time) {
		return formatTime(time, "yyyyMMddHHmmss");
	}

	/**
	 * 秒数显示为 分:秒，如 125 -> 02:05
	 */
	public static String formatSeconds(int seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 秒数显示为 时:分:秒，如 3725 -> 01:02:05
	 */
	public static String formatHms(int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
