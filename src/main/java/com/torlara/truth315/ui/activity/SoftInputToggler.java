/*
 * Toggles the on-screen keyboard when run, with no extra show flags and HIDE_NOT_ALWAYS as the
 * hide flag, using the input method service from the application context.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftInputToggler implements Runnable {

	final PhotoCloudActivity activity;
	
	SoftInputToggler(PhotoCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity
				.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
