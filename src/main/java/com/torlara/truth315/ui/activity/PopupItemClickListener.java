/*
 * Applies a tapped search suggestion. The popup is closed if it is showing, the TagItem at the
 * tapped position in activity.suggestions fills searchInput, and focus moves to the root layout.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.torlara.truth315.model.TagItem;

class PopupItemClickListener implements OnItemClickListener {
	final TelActivity activity;

	PopupItemClickListener(TelActivity a) {
		this.activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.suggestPopup != null && activity.suggestPopup.isShowing()) {
			activity.suggestPopup.dismiss();
		}
		TagItem item = (TagItem) activity.suggestions.get(position);

		activity.searchInput.setText(item.getName());
		activity.focusRootLayout();

	}
}
