/*
 * Keeps an album screen's selection in step with one row's check box: each check or uncheck writes
 * the row's state into the activity's shared checkedItems map, moves the shared selectedCount up
 * or down by one, and then refreshes the count label and the enabled state of the confirm and
 * cancel buttons.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CompoundButton;

class AlbumFileCheckListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Row index fixed at construction, so one listener must be made for each bound row to write
	 * the right slot.
	 */
	private int position;
	final AlbumFileAdapter adapter;

	public AlbumFileCheckListener(AlbumFileAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			adapter.activity.checkedItems.put(position, true);
			adapter.activity.selectedCount++;
			if (adapter.activity.selectedCount > 0) {
				adapter.activity.hintView
						.setText(String.valueOf(adapter.activity.selectedCount));
				adapter.activity.confirmButton.setEnabled(true);
				adapter.activity.cancelButton.setEnabled(true);
			} else {
				adapter.activity.hintView.setText(String.valueOf(0));
				adapter.activity.confirmButton.setEnabled(false);
				adapter.activity.cancelButton.setEnabled(false);
			}
		} else {
			adapter.activity.checkedItems.put(position, false);
			// The count only falls on uncheck events, so it stays right only while every uncheck
			// follows a matching check; at 0 or below the label shows 0 and both buttons are
			// disabled.
			adapter.activity.selectedCount--;
			if (adapter.activity.selectedCount > 0) {
				adapter.activity.hintView
						.setText(String.valueOf(adapter.activity.selectedCount));
				adapter.activity.confirmButton.setEnabled(true);
				adapter.activity.cancelButton.setEnabled(true);
			} else {
				adapter.activity.hintView.setText(String.valueOf(0));
				adapter.activity.confirmButton.setEnabled(false);
				adapter.activity.cancelButton.setEnabled(false);
			}
		}
	}
}
