/*
 * Handles the cancel button of a clear-cache popup by dismissing the PopupWindow it was given,
 * leaving the settings activity unchanged.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

class ClearCacheCancelListener implements OnClickListener {

	private final PopupWindow popupWindow;
	final SystemSettingsActivity activity;
	ClearCacheCancelListener(SystemSettingsActivity systemSettingsActivity,
			PopupWindow popupWindow) {
		this.activity = systemSettingsActivity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}

}
