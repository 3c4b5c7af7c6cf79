package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

class ClearTextClickListener implements android.view.View.OnClickListener {
	final SystemSettingsActivity activity;
	private final PopupWindow popupWindow;

	ClearTextClickListener(SystemSettingsActivity systemsettingsactivity, PopupWindow popupwindow) {
		super();
		activity = systemsettingsactivity;
		popupWindow = popupwindow;
	}

	/**
	 * Only resets the displayed cache size and closes the popup.
	 */
	public void onClick(View view) {
		activity.cacheSizeView.setText("0");
		popupWindow.dismiss();
	}
}
