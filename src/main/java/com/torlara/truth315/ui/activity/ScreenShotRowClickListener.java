/*
 * Lets a tap anywhere on an edit-mode row toggle its selection with the same logic as the checkbox
 * listener: it flips checkedItems for the position, updates the row's checkbox, and clears or sets
 * the activity's select-all checkbox.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class ScreenShotRowClickListener implements View.OnClickListener {

	ScreenShotRowClickListener(ScreenShotCloudAdapter _adapter,int positon, ScreenShotCloudViewHolder h) {
		this.adapter = _adapter;
		this.position = positon;
		this.holder = h;
	}

	@Override
	public void onClick(View v) {
		
		if (adapter.checkedItems.get(position)) {
			adapter.checkedItems.put(position, false);
			holder.checkBox.setChecked(false);
			adapter.cloudActivity.selectAllCheckBox.setChecked(false);
		} else {
			adapter.checkedItems.put(position, true);
			holder.checkBox.setChecked(true);
			// 选中所有项时同时勾选上全选按钮
			if (adapter.cloudActivity.isAllSelected()) {
				adapter.cloudActivity.selectAllCheckBox.setChecked(true);
			}
		}

	}

	final ScreenShotCloudAdapter adapter;

	private final int position;

	private final ScreenShotCloudViewHolder holder;
}
