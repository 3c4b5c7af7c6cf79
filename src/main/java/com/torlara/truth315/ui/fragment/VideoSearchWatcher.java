/*
 * Reacts to each finished edit of the video search text. It hides the search overlay and shows the
 * clear button only for text that is not blank after trimming, then refreshes the results. When
 * the search box layout is gone the full list is reloaded; otherwise mode 10 filters by name, 20
 * by keyword, and any other mode does nothing.
 */
package com.torlara.truth315.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class VideoSearchWatcher implements TextWatcher {

	final VideoFragment videoFragment;

	VideoSearchWatcher(VideoFragment videoFragment) {
		this.videoFragment = videoFragment;
	}

	public void afterTextChanged(Editable s) {
		updateSearchState(s);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void updateSearchState(Editable s) {
		if (videoFragment.searchOverlay.getVisibility() == View.VISIBLE) {
			videoFragment.searchOverlay.setVisibility(View.GONE);
		}
		String str = s.toString().trim();
		if (str != null && str.length() > 0) {
			videoFragment.clearSearchButton.setVisibility(View.VISIBLE);
		} else {
			videoFragment.clearSearchButton.setVisibility(View.INVISIBLE);
		}

		int state = videoFragment.searchBoxLayout.getVisibility();
		if (state == android.view.View.GONE) {
			videoFragment.reloadVideoList();
		} else if (videoFragment.searchMode == 10) {
			videoFragment.filterByName();
		} else if (videoFragment.searchMode == 20) {
			videoFragment.filterByKeyword();
		}
	}
}
