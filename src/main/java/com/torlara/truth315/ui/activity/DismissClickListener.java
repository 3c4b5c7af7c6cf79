/*
 * Click handler that only dismisses the popup window it was built with; the activity is held, but
 * the click never reads it.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {
	final PictureEditingActivity activity;
	private final PopupWindow window;

	/**
	 * 构造方法
	 */
	DismissClickListener(PictureEditingActivity activity, PopupWindow window) {
		this.activity = activity;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		this.window.dismiss();
	}
}
