package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Same toggle as WebSaveCloudCheckBoxClickListener, bound to the row content so a tap anywhere on the row
 * flips its check.
 */
class WebSaveCloudRowCheckClickListener implements View.OnClickListener {
	final WebSaveCloudAdapter adapter;
	private final WebSaveCloudViewHolder holder;
	private final int position;

	WebSaveCloudRowCheckClickListener(WebSaveCloudAdapter adapter, int position, WebSaveCloudViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	/**
	 * Keep in step with WebSaveCloudCheckBoxClickListener: select-all is cleared on uncheck and set only once
	 * isAllSelected() holds.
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
