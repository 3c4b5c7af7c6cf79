/*
 * Copies the search box into activity.keyword, trimmed, after each edit. An empty result hides the
 * clear button; otherwise the clear button and the search panel are shown. The panel is never
 * hidden here.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class VideoCloudSearchWatcher implements TextWatcher {
	final VideoCloudActivity activity;

	VideoCloudSearchWatcher(VideoCloudActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
		this.activity.keyword = editable.toString().trim();

		if (this.activity.keyword.equals("")) {
			this.activity.clearButton.setVisibility(View.INVISIBLE);
		} else {
			this.activity.clearButton.setVisibility(View.VISIBLE);
			this.activity.searchPanel.setVisibility(View.VISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
