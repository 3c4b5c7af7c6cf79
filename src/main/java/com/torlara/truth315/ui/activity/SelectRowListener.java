/*
 * Gives the whole row the same toggle as its checkbox, so in select mode a tap anywhere on the row
 * flips that position in selectedItems and updates both the row box and the select-all box.
 * Unticking always clears select-all; ticking sets it only when isAllSelected reports that every
 * row is chosen.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class SelectRowListener implements View.OnClickListener {
	final PhotoCloudAdapter adapter;

	/*
	 * 记录当前item的位置
	 */
	private final int position;

	private final PhotoCloudViewHolder holder;

	/**
	 * the construction for SelectRowListener
	 */
	SelectRowListener(PhotoCloudAdapter adapter, int position,
			PhotoCloudViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	/**
	 * the callback of the click event
	 */
	@Override
	public void onClick(View v) {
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
