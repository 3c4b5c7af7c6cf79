/*
 * Handles a tap in the search suggestion list. It closes the suggestion window if it is still
 * showing, puts the chosen tag's name into the search input and then calls the fragment's
 * focusBottomBar.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torlara.truth315.model.TagItem;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoFragment fragment;

	PopupItemClickListener(PhotoFragment f) {
		fragment = f;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.suggestionWindow != null && fragment.suggestionWindow.isShowing()) {
			fragment.suggestionWindow.dismiss();
		}

		// The position indexes fragment.suggestions, so that list must match what the popup
		// displays.
		TagItem tmp = (TagItem) fragment.suggestions.get(position);
		fragment.searchInput.setText(tmp.getName());
		fragment.focusBottomBar();
	}
}
