package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ScreenShotSearchWatcher implements TextWatcher {
	
	final ScreenShotActivity activity;
	
	ScreenShotSearchWatcher(ScreenShotActivity activity){
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		refreshSearchUi(s);
	}

	/**
	 * Runs after every edit. With the search container gone, any edit reloads the full list.
	 * Otherwise mode 10 searches names, mode 20 tags, and other modes change nothing.
	 */
	private void refreshSearchUi(Editable editable) {
		if (activity.searchOverlay.getVisibility() == View.VISIBLE) {
			activity.searchOverlay.setVisibility(View.GONE);
		}
		String word = editable.toString().trim();
		if (word != null && word.length() > 0) {
			activity.clearSearchButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space, so the input does not shift.
			activity.clearSearchButton.setVisibility(View.INVISIBLE);
		}
		if (activity.searchContainer.getVisibility() == View.GONE) {
			activity.reloadFiles();
		} else {
			if (activity.mode == 10) {
				activity.searchByName();
			} else if (activity.mode == 20) {
				activity.searchByTag();
			}
		}
	}
}
