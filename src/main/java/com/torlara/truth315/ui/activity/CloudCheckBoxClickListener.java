/*
 * Toggles one row's checked entry when its checkbox is tapped and keeps the select-all box in
 * step. Unchecking any row clears select-all, while checking a row sets it only when the activity
 * reports every row selected.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class CloudCheckBoxClickListener implements View.OnClickListener {
	
	final CloudAdapter adapter;
	private final int position;
	private final CloudItemHolder holder;

	CloudCheckBoxClickListener(CloudAdapter adapter, int position, CloudItemHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// 复选框点击处理
		if (adapter.checkedStates.get(position)) {
			// 已选中：切换到未选中
			adapter.checkedStates.put(position, false);
			holder.checkBox.setChecked(false);
			adapter.activity.manage_select_all.setChecked(false);
		} else {
			// 未选中：标记为选中
			adapter.checkedStates.put(position, true);
			holder.checkBox.setChecked(true);
			// The all-selected check runs after true is stored, so the row just checked is
			// counted.
			if (adapter.activity.isAllSelected()) {
				adapter.activity.manage_select_all.setChecked(true);
			}
		}
	}
}
