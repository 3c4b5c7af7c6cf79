/*
 * Turns a tap on a row of the batch list into a checkbox toggle, taking the new state from the
 * adapter's recorded flags.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;

import com.torlara.truth315.R;

class LocalFileItemClickListener implements OnItemClickListener {

	final LocalFileBatchHandleActivity localFileBatchHandleActivity;
	
	LocalFileItemClickListener(LocalFileBatchHandleActivity localFileBatchHandleActivity) {
		super();
		this.localFileBatchHandleActivity = localFileBatchHandleActivity;
	}

	/**
	 * Toggles the row's checkbox against the adapter's recorded state. This method does not write
	 * checkedStates itself.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View contentView,
			int position, long id) {
		CheckBox checkBox = (CheckBox) contentView
				.findViewById(R.id.file_in_main_checkbox);
		// position indexes checkedStates directly, so a row recorded as checked becomes unchecked
		// and any other row becomes checked.
		if (localFileBatchHandleActivity.fileAdapter.checkedStates.get(position)) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}
}
