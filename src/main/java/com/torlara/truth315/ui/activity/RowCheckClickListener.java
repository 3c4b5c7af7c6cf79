package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Same toggle as RecordCloudCheckBoxClickListener, for a tap anywhere on the row. Here the checkbox is set
 * only from code, so the two listeners must stay alike.
 */
class RowCheckClickListener implements View.OnClickListener {
	final RecordCloudAdapter adapter;
	private final int position;
	private final RecordCloudViewHolder holder;

	RowCheckClickListener(RecordCloudAdapter adapter, int position,
			RecordCloudViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		if (this.adapter.checkedRows.get(this.position)) {
			this.adapter.checkedRows.put(this.position, false);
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
