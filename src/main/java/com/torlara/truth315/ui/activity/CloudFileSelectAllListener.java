/*
 * Sets every entry in the adapter's checked map to the state of the select-all box, then redraws
 * the list so the row boxes follow the map.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.widget.CompoundButton;

class CloudFileSelectAllListener implements CompoundButton.OnCheckedChangeListener {

	final CloudFileBatchHandleActivity activity;

	CloudFileSelectAllListener(CloudFileBatchHandleActivity activity) {
		this.activity = activity;
	}

	private void selectAll(boolean selectorAll) {
		if (selectorAll) {
			SparseBooleanArray checkedItems = activity.fileAdapter
					.getCheckedItems();
			// Only keys 0 to size()-1 are written, which covers every row when clearSelection
			// filled the map; put on an existing key leaves the size unchanged.
			for (int i = 0; i < checkedItems.size(); i++) {
				checkedItems.put(i, true);
			}

		} else {
			SparseBooleanArray checkedItems = activity.fileAdapter
					.getCheckedItems();
			for (int i = 0; i < checkedItems.size(); i++) {
				checkedItems.put(i, false);
			}
		}
		activity.fileAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		selectAll(isChecked);
	}
}
