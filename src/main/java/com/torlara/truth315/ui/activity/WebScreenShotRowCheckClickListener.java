package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Row click handler with the same effect as WebScreenShotCheckBoxClickListener, so tapping anywhere on the row
 * toggles selection. The checkbox is set explicitly because the checkbox itself was not clicked.
 */
class WebScreenShotRowCheckClickListener implements View.OnClickListener {
    final WebScreenShotAdapter adapter;
    private final int position;
    private final WebScreenShotViewHolder holder;

	public WebScreenShotRowCheckClickListener(WebScreenShotAdapter adapter, int position, WebScreenShotViewHolder holder){
	    this.adapter = adapter;
	    this.position = position;
	    this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity.selectionStates.get(position) == true) {
        	adapter.activity.selectionStates.put(position, false);
        	holder.checkBox.setChecked(false);
        	adapter.activity.selectAllCheckBox.setChecked(false);
        } else {
        	adapter.activity.selectionStates.put(position, true);
        	holder.checkBox.setChecked(true);
        	if (adapter.activity.isAllSelected() == true) {
        		adapter.activity.selectAllCheckBox.setChecked(true);
        	}
        }
    }
}
