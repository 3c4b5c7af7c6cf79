/*
 * Toggles one row's entry in the activity's selectionStates when its checkbox is clicked. It keeps
 * the select-all checkbox consistent: unchecking a row always clears it, while checking a row sets
 * it only when isAllSelected reports true.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class WebScreenShotCheckBoxClickListener implements View.OnClickListener {
    final WebScreenShotAdapter adapter;
    private final int position;
    private final WebScreenShotViewHolder holder;

	public WebScreenShotCheckBoxClickListener(WebScreenShotAdapter adapter, int position, WebScreenShotViewHolder holder){
	    this.adapter = adapter;
	    this.position = position;
	    this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity.selectionStates.get(position) == true) {
        	adapter.activity.selectionStates.put(position, false);
        	// The row's checkbox view is set directly, so the view matches the map without a full
        	// adapter refresh.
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
