/*
 * Toggles one row's selection flag when its checkbox is tapped and keeps the row box and the
 * activity's select-all box consistent. Unticking any row unticks select-all, and ticking a row
 * ticks select-all only when isAllSelected then reports that every row is chosen.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class SelectItemListener implements View.OnClickListener {
	final PhotoCloudAdapter adapter;

	/*
	 * 记录当前item的位置
	 */
	private final int position;

	private final PhotoCloudViewHolder holder;

	/**
	 * the construction for SelectItemListener
	 */
	SelectItemListener(PhotoCloudAdapter adapter, int position,
			PhotoCloudViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	/**
	 * the callback of the click event this is the choose event
	 */
	@Override
	public void onClick(View v) {
		// The box is set by hand from the flag, because getView rebuilds the box state from
		// selectedItems and not from the CheckBox's own state.
		if (adapter.selectedItems.get(position)) {
			adapter.selectedItems.put(position, false);
			holder.selectBox.setChecked(false);
			adapter.activity.selectAllBox.setChecked(false);
		} else {
			adapter.selectedItems.put(position, true);
			holder.selectBox.setChecked(true);
			if (adapter.activity.isAllSelected()) {
				adapter.activity.selectAllBox.setChecked(true);
			}
		}
	}
}
