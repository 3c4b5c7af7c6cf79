package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Same toggle as CloudVideoCheckBoxClickListener, attached to the whole row so a tap anywhere flips the check.
 * The two must stay in step.
 */
class CheckboxListener implements View.OnClickListener {
	final CloudVideoAdapter adapter;
	private final CloudVideoViewHolder holder;
	private final int position;

	CheckboxListener(CloudVideoAdapter adapter,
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
