/*
 * Keeps activity.searchKeyword equal to the trimmed text of the search field and shows or hides
 * the clear-search button to match.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PCVideoCloudSearchWatcher implements TextWatcher {
    final PCVideoCloudActivity activity;

    PCVideoCloudSearchWatcher(PCVideoCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
		activity.searchKeyword = editable.toString().trim();
		// Input made only of whitespace trims to empty and hides the button, and the search panel
		// is left as it is.
		if (activity.searchKeyword.equals("")) {
			activity.clearSearchButton.setVisibility(View.INVISIBLE);
			return;
		}
		activity.clearSearchButton.setVisibility(View.VISIBLE);
		// Any non-empty keyword shows both the clear button and the search panel.
		activity.searchPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
}
