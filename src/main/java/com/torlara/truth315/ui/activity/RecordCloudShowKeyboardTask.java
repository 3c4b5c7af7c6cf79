package com.torlara.truth315.ui.activity;

import android.view.inputmethod.InputMethodManager;

class RecordCloudShowKeyboardTask implements Runnable {
	final RecordCloudActivity activity;

	RecordCloudShowKeyboardTask(RecordCloudActivity activity) {
		this.activity = activity;
	}

	/**
	 * Toggles the soft keyboard. Hide flag 2 is HIDE_NOT_ALWAYS.
	 */
	@Override
	public void run() {
		((InputMethodManager) activity.getApplication().getSystemService(
				"input_method")).toggleSoftInput(0, 2);
	}
}
