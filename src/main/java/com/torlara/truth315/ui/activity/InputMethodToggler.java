/*
 * Toggles the soft keyboard for the upload screen through the application's InputMethodManager,
 * passing no show flags and HIDE_NOT_ALWAYS as the hide flag.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class InputMethodToggler implements Runnable {
	final FileUploadActivity activity;

	InputMethodToggler(FileUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getApplication()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
