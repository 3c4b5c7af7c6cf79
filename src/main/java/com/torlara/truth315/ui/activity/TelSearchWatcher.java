/*
 * Reacts only after the search text changes: it hides activity.overlay, shows the clear button
 * while the trimmed text is non-empty, and reloads the list. When searchLayout is GONE, the full
 * list is reloaded. Otherwise pendingMode 10 or 20 picks the filter call, and any other mode
 * reloads nothing.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class TelSearchWatcher implements TextWatcher {
	final TelActivity activity;

	TelSearchWatcher(TelActivity a) {
		this.activity = a;
	}

	@Override
	public void afterTextChanged(Editable edit) {
		refreshSearchState(edit);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private void refreshSearchState(Editable edit) {
		if (activity.overlay.getVisibility() == View.VISIBLE) {
			activity.overlay.setVisibility(View.GONE);
		}
		String keyword = edit.toString().trim();
		// toString().trim() never yields null, so only the length decides.
		if ((keyword != null) && (keyword.length() > 0)) {
			activity.clearSearchButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearSearchButton.setVisibility(View.INVISIBLE);
		}
		if (activity.searchLayout.getVisibility() == View.GONE) {
			activity.loadTelList();
		} else if (activity.pendingMode == 10) {
			activity.filterTelList();
		} else if (activity.pendingMode == 20) {
			activity.reloadFilteredTelList();
		}
	}
}
