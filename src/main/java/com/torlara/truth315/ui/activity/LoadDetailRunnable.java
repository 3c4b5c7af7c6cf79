package com.torlara.truth315.ui.activity;

import com.torlara.truth315.util.CommonUtils;

class LoadDetailRunnable implements Runnable {
	LoadDetailRunnable(SmsUploadDetailActivity smsuploaddetailactivity) {
		super();
		activity = smsuploaddetailactivity;
	}

	final SmsUploadDetailActivity activity;

	/**
	 * messages is assigned before message 2 is sent, because the adapter reads it on every call.
	 */
	public void run() {
		activity.messages = CommonUtils.getSmsByThread(
				activity.getApplicationContext(), activity.groupId);
		activity.handler.sendEmptyMessage(2);
	}
}
