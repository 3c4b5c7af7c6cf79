package com.torlara.truth315.ui.activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Toggles the soft keyboard through the application context.
 */
class SmsUploadCloudShowKeyboardRunnable implements Runnable {
	final SmsUploadCloudActivity activity;

	SmsUploadCloudShowKeyboardRunnable(SmsUploadCloudActivity smsuploadcloudactivity) {
		super();
		activity = smsuploadcloudactivity;
	}

	public void run() {
		InputMethodManager inputmethodmanager = (InputMethodManager) activity
				.getApplication().getSystemService("input_method");
		// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		inputmethodmanager.toggleSoftInput(0, 2);
	}
}
