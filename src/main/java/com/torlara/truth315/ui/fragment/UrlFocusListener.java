/*
 * Shows the address field's clear icon only while the field has focus and contains text, and hides
 * it whenever focus is lost. INVISIBLE keeps the icon's space in the layout, so the row does not
 * shift.
 */
package com.torlara.truth315.ui.fragment;

import android.util.Log;
import android.view.View;

class UrlFocusListener implements View.OnFocusChangeListener {

	final WebCaptureDialogFragment fragment;

	UrlFocusListener(WebCaptureDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View view, boolean paramBoolean) {

		Log.i("Truth315", "焦点：" + paramBoolean);

		if (paramBoolean == true) {
			String str = fragment.urlInput.getText().toString();
			if (str != null && !str.equals("") && str.length() > 0) {
				fragment.clearImage.setVisibility(View.VISIBLE);
			} else {
				fragment.clearImage.setVisibility(View.INVISIBLE);
			}
		} else {
			fragment.clearImage.setVisibility(View.INVISIBLE);
		}
	}

}
