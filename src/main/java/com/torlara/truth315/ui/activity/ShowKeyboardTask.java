package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
	final EmailCloudActivity activity;
	
	ShowKeyboardTask(EmailCloudActivity activity){
		this.activity = activity;
	}

	public void run() {
		InputMethodManager inputMgr = (InputMethodManager) activity
				.getApplication().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so a keyboard already on screen is hidden.
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
