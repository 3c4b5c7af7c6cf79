/*
 * Reacts to each finished edit of the search text. It hides the search overlay, shows the clear
 * button only for non-blank text, and refreshes the photo list in a way that depends on whether
 * the search panel is open.
 */
package com.torlara.truth315.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final PhotoFragment fragment;

	SearchTextWatcher(PhotoFragment f) {
		fragment = f;
	}
	@Override
	public void afterTextChanged(Editable s) {
		refreshOnTextChange(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	private void refreshOnTextChange(Editable s) {
		// 如果搜索引导项在显示，则隐藏
		if (fragment.searchOverlay.getVisibility() == View.VISIBLE) {
			fragment.searchOverlay.setVisibility(View.GONE);
		}

		// 根据搜索内容为空与否来显示清空搜索文本按钮
		String str = s.toString().trim();
		// Text made only of spaces trims to empty, so the clear button is hidden; INVISIBLE keeps
		// the button's layout space.
		if (str != null && str.length() > 0) {
			fragment.clearSearchButton.setVisibility(View.VISIBLE);
		} else {
			fragment.clearSearchButton.setVisibility(View.INVISIBLE);
		}

		// 刷新列表
		if (fragment.searchPanel.getVisibility() == View.GONE) {
			// With the panel gone, the full list is reloaded. With the panel open, pendingMode 10
			// filters by name, 20 filters by keyword, and any other mode leaves the list
			// unchanged.
			fragment.loadPhotos();
		} else if (fragment.pendingMode == 10) {
			fragment.filterByName();
		} else if (fragment.pendingMode == 20) {
			fragment.filterByKeyword();
		}
	}
}
