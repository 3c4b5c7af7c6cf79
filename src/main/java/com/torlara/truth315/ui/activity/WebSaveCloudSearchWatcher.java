package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class WebSaveCloudSearchWatcher implements TextWatcher {
	final WebSaveCloudActivity activity;

	WebSaveCloudSearchWatcher(WebSaveCloudActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stores the trimmed text, so whitespace-only input counts as empty. The clear button is
	 * hidden (4 is INVISIBLE) when the text is empty. The overlay is only ever shown here, never
	 * hidden.
	 */
	public void afterTextChanged(Editable editable) {
		this.activity.searchKeyword = editable.toString().trim();
		if (this.activity.searchKeyword.equals("")) {
			this.activity.searchClearButton.setVisibility(4);
		} else {
			this.activity.searchClearButton.setVisibility(View.VISIBLE);
			this.activity.searchOverlay.setVisibility(View.VISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
			int paramInt3) {
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
			int paramInt3) {
	}
}
