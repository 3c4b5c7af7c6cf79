/*
 * Applies a tapped tag suggestion. It closes the suggestion popup if it is showing, puts the name
 * of the suggestionItems entry at the tapped position into the search box, then calls focusRoot.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torlara.truth315.model.TagItem;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

	final VideoFragment videoFragment;

	VideoItemClickListener(VideoFragment videoFragment) {
		this.videoFragment = videoFragment;
	}

	public void onItemClick(AdapterView adapterview, View view, int pos,
			long id) {
		if (videoFragment.suggestionPopup != null && videoFragment.suggestionPopup.isShowing()) {
			videoFragment.suggestionPopup.dismiss();
		}
		TagItem item = (TagItem) videoFragment.suggestionItems.get(pos);
		videoFragment.searchEditText.setText(item.getName());
		videoFragment.focusRoot();
	}
}
