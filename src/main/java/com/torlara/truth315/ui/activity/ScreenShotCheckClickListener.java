/*
 * Toggles an edit-mode row's selection when its checkbox is clicked, keeping the checkbox, the
 * adapter's checkedItems and the activity's select-all checkbox in agreement. Unchecking always
 * clears select-all; checking sets it only when isAllSelected returns true.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class ScreenShotCheckClickListener implements View.OnClickListener {

	ScreenShotCheckClickListener(ScreenShotCloudAdapter _adapter,int positon, ScreenShotCloudViewHolder h) {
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
