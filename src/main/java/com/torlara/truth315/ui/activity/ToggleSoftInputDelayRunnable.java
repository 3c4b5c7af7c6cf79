/*
 * When run, toggles the soft keyboard through the application's InputMethodManager. Hide flag 2 is
 * HIDE_NOT_ALWAYS, so a keyboard opened by a forced request stays open.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ToggleSoftInputDelayRunnable implements Runnable {
	final ScreenShotActivity activity;

	ToggleSoftInputDelayRunnable(ScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) this.activity.getApplication()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 2);

	}
}
