/*
 * Toggles the soft keyboard through the application's InputMethodManager: it shows the keyboard if
 * it is hidden and hides it if it is shown, and HIDE_NOT_ALWAYS leaves a keyboard that was forced
 * open in place.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class TelShowKeyboardTask implements Runnable {
	final TelActivity activity;
	TelShowKeyboardTask(TelActivity telActivity) {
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
