package com.torlara.truth315.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 进度对话框：同一时间只显示一个，dismissProgressDialog关闭它
 */
public class ProgressDialogUtil {

	private static ProgressDialog progressDialog;

	private static void show(Activity activity, String message) {
		dismissProgressDialog();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void showProcessingDialog(Activity activity) {
		show(activity, "正在处理，请稍候...");
	}

	public static void showDeletingDialog(Activity activity) {
		show(activity, "正在删除，请稍候...");
	}

	public static void showProgress(Activity activity) {
		show(activity, "正在保存，请稍候...");
	}

	public static void showWaiting(Activity activity) {
		show(activity, "请稍候...");
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 窗口已随Activity关闭
			}
			progressDialog = null;
		}
	}
}
