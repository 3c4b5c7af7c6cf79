/*
 * Turns a tap anywhere on a row into a toggle of that row's check box, reading the current state
 * from the adapter's map.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.torlara.truth315.R;

class CloudFileItemClickListener implements AdapterView.OnItemClickListener {

	final CloudFileBatchHandleActivity activity;

	CloudFileItemClickListener(CloudFileBatchHandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox checkBox = ((CheckBox) view.findViewById(R.id.check_box));
		SparseBooleanArray checkeditems = activity.fileAdapter
				.getCheckedItems();
		// The state is read from the map, not the box; setChecked then fires the row's
		// CloudFileCheckListener, which writes the new value back into the map.
		boolean flag = checkeditems.get(position);
		if (flag) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}
}
