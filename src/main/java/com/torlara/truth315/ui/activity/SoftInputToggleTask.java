/*
 * Toggles the soft keyboard through the application's input method service; the hide flag
 * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftInputToggleTask implements Runnable{
	final VideoCloudActivity activity;
	
	SoftInputToggleTask(VideoCloudActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager)activity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
