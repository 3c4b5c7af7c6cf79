/*
 * Keeps the album screen's selection in step with one grid checkbox. It records the checked state
 * for its position in checkedItems, moves the shared selected count kept in pageIndex up or down,
 * and updates the count text and the upload and clear buttons. PhotoClickListener also calls
 * updateSelection directly when it drops a checked photo.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CompoundButton;

import com.torlara.truth315.R;

/**
 * 照片checkbox监听类
 */
class PhotoCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	
	final PhotoGridAdapter adapter;
	private int position; // 点击位置(view在listView中的position)

	public PhotoCheckListener(PhotoGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * checkBox状态变化监听方法
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only the photo checkbox id is handled; changes from any other button do nothing.
		switch (buttonView.getId()) {
		case R.id.select_photo_item_checkbox:
			updateSelection(isChecked);
			break;
		}
	}
	
	void updateSelection(boolean isChecked){

		// The buttons are enabled only while the count is above zero, and the text never shows a
		// value below 0. Unchecking at count 1 gives 0 and disables both buttons, while unchecking
		// at count 3 shows 2 and keeps them enabled.
		if (isChecked) {
			adapter.activity.checkedItems.put(position, true);
			adapter.activity.pageIndex = adapter.activity.pageIndex + 1;
			if(adapter.activity.pageIndex > 0){
				adapter.activity.selectedCountView.setText(String
							.valueOf(adapter.activity.pageIndex));
				adapter.activity.uploadButton.setEnabled(true);
				adapter.activity.clearButton.setEnabled(true);
			}else{
				adapter.activity.selectedCountView.setText(String.valueOf(0));
				adapter.activity.uploadButton.setEnabled(false);
				adapter.activity.clearButton.setEnabled(false);
			}
			
		} else {
			adapter.activity.checkedItems.put(position, false);
			adapter.activity.pageIndex = adapter.activity.pageIndex - 1;
			if (adapter.activity.pageIndex <= 0) {
				adapter.activity.selectedCountView.setText(String.valueOf(0));
				adapter.activity.uploadButton.setEnabled(false);
				adapter.activity.clearButton.setEnabled(false);

			} else {
				adapter.activity.selectedCountView.setText(String
						.valueOf(adapter.activity.pageIndex));
				adapter.activity.uploadButton.setEnabled(true);
				adapter.activity.clearButton.setEnabled(true);
			}
		}
	}

}
