/*
 * Handles a pick in the tag dropdown: it closes the popup if it is still shown, copies the chosen
 * tag's name into the search box and moves focus back to the root view.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torlara.truth315.model.TagItem;

class DropdownItemClickListener implements AdapterView.OnItemClickListener {

	final ScreenShotActivity activity;
	
	DropdownItemClickListener(ScreenShotActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.dropdownPopup != null && activity.dropdownPopup.isShowing()) {
			activity.dropdownPopup.dismiss();
		}
		TagItem item = (TagItem) activity.directories.get(position);
		activity.searchInput.setText(item.getName());
		activity.focusRoot();
	}

}
