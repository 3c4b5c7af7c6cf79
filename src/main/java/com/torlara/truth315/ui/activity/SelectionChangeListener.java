/*
 * Keeps the checked state of each position and the selected count of VideoBrowseGroupActivity in
 * step with a grid cell's check box. The activity's pageIndex serves as the running count: each
 * check adds one and each uncheck removes one. The count text and the upload and clear buttons
 * follow that count. VideoItemClickListener also calls updateSelection directly to unselect a row
 * it removes.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CompoundButton;

import com.torlara.truth315.R;

class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener{
	private int position;
	final VideoGridAdapter adapter;
	
	public SelectionChangeListener(VideoGridAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	/**
	 * The count is changed before it is tested, so going from 0 to 1 enables the buttons and going
	 * from 1 to 0 disables them; a count at or below zero shows 0.
	 */
	void updateSelection(boolean isChecked){
		if(isChecked){
			adapter.activity.checkedItems.put(position, true);
			adapter.activity.pageIndex++;
			if(adapter.activity.pageIndex > 0){
				adapter.activity.selectedCountView.setText(String.valueOf(adapter.activity.pageIndex));
				adapter.activity.uploadButton.setEnabled(true);
				adapter.activity.clearButton.setEnabled(true);
			}
			else{
				adapter.activity.selectedCountView.setText(String.valueOf(0));
				adapter.activity.uploadButton.setEnabled(false);
				adapter.activity.clearButton.setEnabled(false);
			}
		}
		else{
			adapter.activity.checkedItems.put(position, false);
			adapter.activity.pageIndex--;
			if(adapter.activity.pageIndex <= 0){
				adapter.activity.selectedCountView.setText(String.valueOf(0));
				adapter.activity.uploadButton.setEnabled(false);
				adapter.activity.clearButton.setEnabled(false);
			}
			else{
				adapter.activity.selectedCountView.setText(String.valueOf(adapter.activity.pageIndex));
				adapter.activity.uploadButton.setEnabled(true);
				adapter.activity.clearButton.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the grid check box id is acted on.
		switch(buttonView.getId()){
			case R.id.grid_item_check:
				updateSelection(isChecked);
				break;
		}		
	}
}
