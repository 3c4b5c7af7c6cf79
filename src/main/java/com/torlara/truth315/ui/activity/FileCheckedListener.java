/*
 * Records a row's checkbox state in the upload adapter's selectedItems under the position fixed at
 * construction, so a new listener is made each time a row is bound.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CompoundButton;

class FileCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private int position;
	final UploadFileAdapter adapter;

	public  FileCheckedListener(UploadFileAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			adapter.selectedItems.put(position, true);
		} else {
			adapter.selectedItems.put(position, false);
		}
	}
}
