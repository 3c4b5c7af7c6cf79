/*
 * Toggles the soft keyboard when run: toggleSoftInput shows it if hidden and hides it if shown.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class TelCloudShowKeyboardTask implements Runnable {
	
	final TelCloudActivity activity;

	TelCloudShowKeyboardTask(TelCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager inputMgr = (InputMethodManager) activity.getApplication().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Flag 0 is the show flag, and HIDE_NOT_ALWAYS is the hide flag.
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
