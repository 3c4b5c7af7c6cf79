/*
 * Records one row's check box state in the adapter's checkedItems map, at the position given at
 * construction.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CompoundButton;

class CloudFileCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final int position;
	final CloudFileAdapter adapter;

	CloudFileCheckListener(CloudFileAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Only the map is written; no view is refreshed here.
			adapter.checkedItems.put(position, true);
		} else {
			adapter.checkedItems.put(position, false);
		}

	}

}
