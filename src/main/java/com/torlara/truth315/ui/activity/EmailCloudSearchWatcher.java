/*
 * Copies the search box text into the activity's keyword and shows the clear button only while
 * there is text.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class EmailCloudSearchWatcher implements TextWatcher {
	final EmailCloudActivity activity;

	EmailCloudSearchWatcher(EmailCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable text) {
		activity.keyword = text.toString().trim();
		// Text made only of whitespace counts as empty after trimming. INVISIBLE keeps the
		// button's space, and the overlay is shown for non-empty text but is not hidden here.
		if (activity.keyword.equals("")) {
			activity.clearSearchButton.setVisibility(View.INVISIBLE);
		} else {
			activity.clearSearchButton.setVisibility(View.VISIBLE);
			activity.searchOverlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
