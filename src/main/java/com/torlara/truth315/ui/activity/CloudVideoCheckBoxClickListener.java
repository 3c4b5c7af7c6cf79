/*
 * Toggles one row's entry in the adapter's checkedItems when its checkbox is tapped and keeps the
 * activity's select-all box in step. Unchecking always clears select-all; checking sets it only
 * when activity.isAllSelected() returns true.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class CloudVideoCheckBoxClickListener implements View.OnClickListener {
	final CloudVideoAdapter adapter;
	private final CloudVideoViewHolder holder;
	private final int position;

	CloudVideoCheckBoxClickListener(CloudVideoAdapter adapter,
			int position, CloudVideoViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	public void onClick(View view) {
		if (this.adapter.checkedItems.get(this.position)) {
			this.adapter.checkedItems.put(this.position, false);
			this.holder.checkBox.setChecked(false);
			this.adapter.activity.selectAllCheckBox.setChecked(false);
		} else {
			this.adapter.checkedItems.put(this.position, true);
			this.holder.checkBox.setChecked(true);
			if (this.adapter.activity.isAllSelected()) {
				this.adapter.activity.selectAllCheckBox.setChecked(true);
			}
		}
	}
}
