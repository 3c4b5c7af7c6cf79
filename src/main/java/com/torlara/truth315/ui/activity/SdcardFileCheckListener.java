/*
 * Records a file row's checkbox state in SdcardFileAdapter.checkedItems under the position
 * captured at bind time; it also fires when the adapter calls setChecked to restore state.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CompoundButton;

class SdcardFileCheckListener implements CompoundButton.OnCheckedChangeListener {

	SdcardFileCheckListener(SdcardFileAdapter _adapter,int positon) {
		this.adapter = _adapter;
		this.position = positon;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked == true) {
			adapter.checkedItems.put(position, true);
		} else {
			adapter.checkedItems.put(position, false);
		}
		
	}

	final SdcardFileAdapter adapter;

	private final int position;

}
