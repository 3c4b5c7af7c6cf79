/*
 * Toggles the soft keyboard through the application's InputMethodManager, showing it when hidden
 * and hiding it when shown.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ToggleInputRunnable implements Runnable {
	
	ToggleInputRunnable(ScreenShotCloudActivity _act){
		this.cloudActivity = _act;
	}

	@Override
	public void run() {
		InputMethodManager m = (InputMethodManager)cloudActivity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
		// With HIDE_NOT_ALWAYS, a keyboard shown with SHOW_FORCED is not hidden by this call.
		m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		
	}
	
	private final ScreenShotCloudActivity cloudActivity;
	
}
