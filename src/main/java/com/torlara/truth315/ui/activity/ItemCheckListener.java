package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Toggles one row's check flag. Unchecking always clears select-all; checking sets it only once
 * all rows are checked.
 */
class ItemCheckListener implements View.OnClickListener {
	final EmailFileAdapter adapter;
	private final int position;
	private final ItemViewHolder holder;

	/**
	 * The holder is taken at bind time; a later rebind replaces this listener, so it does not go
	 * stale.
	 */
	ItemCheckListener(EmailFileAdapter adapter, int itemIndex, ItemViewHolder holder) {
		this.adapter = adapter;
		this.position = itemIndex;
		this.holder = holder;
	}

	public void onClick(View v) {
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
