/*
 * Flips the soft keyboard's visibility when run, using the application's InputMethodManager; with
 * HIDE_NOT_ALWAYS, a keyboard that was forced open stays shown.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class TelToggleKeyboardTask implements Runnable {
	final TelActivity activity;
	TelToggleKeyboardTask(TelActivity telActivity) {
		this.activity = telActivity;
	}
	
	@Override
	public void run() {
		//切换软键盘
		InputMethodManager imm = (InputMethodManager) activity.getApplication().getSystemService(
                Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(
              InputMethodManager.RESULT_UNCHANGED_SHOWN,
              InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
