package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Toggles a row's checked state and keeps the select-all box in step. Any uncheck clears it; a
 * check sets it only once every row is checked.
 */
class RecordCloudCheckBoxClickListener implements View.OnClickListener {
	final RecordCloudAdapter adapter;
	private final int position;
	private final RecordCloudViewHolder holder;

	RecordCloudCheckBoxClickListener(RecordCloudAdapter adapter, int position,
			RecordCloudViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (this.adapter.checkedRows.get(this.position)) {
			this.adapter.checkedRows.put(this.position, false);
			// The CheckBox has already toggled itself on click; this keeps it equal to
			// checkedRows.
			this.holder.checkBox.setChecked(false);
			this.adapter.activity.selectAllCheckBox.setChecked(false);
		} else {
			this.adapter.checkedRows.put(this.position, true);
			this.holder.checkBox.setChecked(true);
			if (this.adapter.activity.isAllSelected())
				this.adapter.activity.selectAllCheckBox.setChecked(true);
		}
	}
}
