package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Same toggle as ItemCheckListener, but attached to the row container so a tap anywhere on the row
 * checks it.
 */
class ItemCheckToggleListener implements View.OnClickListener {
	final EmailFileAdapter adapter;
	private final int position;
	private final ItemViewHolder holder;

	ItemCheckToggleListener(EmailFileAdapter adapter, int itemIndex, ItemViewHolder holder) {
		this.adapter = adapter;
		this.position = itemIndex;
		this.holder = holder;
	}

	public void onClick(View v) {
		// State and checkbox are updated together, so the stored flag and the visible checkbox
		// stay in sync.
		if (adapter.checkedStates.get(position)) {
			adapter.checkedStates.put(position, false);
			holder.checkBox.setChecked(false);
			adapter.activity.selectAllCheckBox.setChecked(false);
		} else {
			adapter.checkedStates.put(position, true);
			holder.checkBox.setChecked(true);
			if (adapter.activity.isAllSelected()) {
				adapter.activity.selectAllCheckBox.setChecked(true);
			}
		}
	}
}
