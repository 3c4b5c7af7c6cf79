package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Toggles one position's checked flag. Unchecking always clears the select-all box. Checking sets
 * it only when isAllSelected() holds.
 */
class WebSaveCloudCheckBoxClickListener implements View.OnClickListener {
	final WebSaveCloudAdapter adapter;
	private final int position;
	private final WebSaveCloudViewHolder holder;

	WebSaveCloudCheckBoxClickListener(WebSaveCloudAdapter adapter, int position, WebSaveCloudViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	/**
	 * The stored flag, not the CheckBox's own state, decides which way the toggle goes.
	 */
	public void onClick(View paramView) {
		if (this.adapter.checkedItems.get(this.position)) {
			this.adapter.checkedItems.put(this.position, false);
			this.holder.checkBox.setChecked(false);
			this.adapter.activity.selectAllCheckBox.setChecked(false);
		} else {
			this.adapter.checkedItems.put(this.position, true);
			this.holder.checkBox.setChecked(true);
			if (this.adapter.activity.isAllSelected())
				this.adapter.activity.selectAllCheckBox.setChecked(true);
		}
	}
}
