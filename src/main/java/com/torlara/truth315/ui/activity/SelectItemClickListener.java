/*
 * Toggles one row's selection in edit mode and keeps the select-all checkbox consistent.
 * Deselecting any row always unchecks select-all. Selecting checks it only when isAllSelected
 * returns true.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class SelectItemClickListener implements View.OnClickListener {
	final ScreenShotAdapter adapter;

	SelectItemClickListener(ScreenShotAdapter adapter, int p, ScreenShotViewHolder viewHolder) {
		this.position = p;
		this.holder = viewHolder;
		this.adapter = adapter;

	}

	/**
	 * Position and holder are fixed when the row is bound.
	 */
	private final int position;
	private final ScreenShotViewHolder holder;

	public void onClick(View v) {
		if (adapter.activity.selectedStates.get(position)) {
			adapter.activity.selectedStates.put(position, false);
			holder.checkBox.setChecked(false);
			adapter.activity.selectAllCheckBox.setChecked(false);
		} else {
			adapter.activity.selectedStates.put(position, true);
			this.holder.checkBox.setChecked(true);
			if (adapter.activity.isAllSelected())
				adapter.activity.selectAllCheckBox.setChecked(true);
		}
	}
}
