/*
 * Toggles a row's checked entry when the row body is tapped in selection mode, updating the row's
 * checkbox and the activity's select-all box.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Row-body counterpart of CloudCheckBoxClickListener. Change both together if the select-all rule
 * changes.
 */
class CloudRowCheckClickListener implements View.OnClickListener {
	
	final CloudAdapter adapter;
	private final int position;
	private final CloudItemHolder holder;

	CloudRowCheckClickListener(CloudAdapter adapter, int position, CloudItemHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// 行点击处理（与复选框逻辑相同）
		if (adapter.checkedStates.get(position)) {
			adapter.checkedStates.put(position, false);
			holder.checkBox.setChecked(false);
			// A single uncheck clears select-all without asking the activity.
			adapter.activity.manage_select_all.setChecked(false);
		} else {
			adapter.checkedStates.put(position, true);
			holder.checkBox.setChecked(true);
			// The all-selected check runs after true is stored, so this row is counted.
			if (adapter.activity.isAllSelected()) {
				adapter.activity.manage_select_all.setChecked(true);
			}
		}
	}
}
