/*
 * After every edit, copies the trimmed search text into activity.fileName and shows the clear
 * button and the search overlay when the text is non-empty.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class TelCloudSearchWatcher implements TextWatcher {
	final TelCloudActivity activity;

	TelCloudSearchWatcher(TelCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		activity.fileName = arg0.toString().trim();
		// Whitespace-only input trims to empty and hides the clear button, while the overlay keeps
		// its current visibility.
		if (!activity.fileName.equals("")) {
			activity.s_clear.setVisibility(View.VISIBLE);
			activity.searchOverlay.setVisibility(View.VISIBLE);
		} else {
			activity.s_clear.setVisibility(View.INVISIBLE);
		}

	}
}
