package com.torlara.truth315.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中的应用打开本地文件
 */
public class FileOpener {

	public static void openFile(Activity activity, String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		open(activity, path, type == null ? "*/*" : type);
	}

	/**
	 * 导出的短信是文本文件
	 */
	public static void openSmsFile(Activity activity, String path) {
		open(activity, path, "text/plain");
	}

	private static void open(Activity activity, String path, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(activity, "没有可以打开此文件的应用");
		}
	}
}
