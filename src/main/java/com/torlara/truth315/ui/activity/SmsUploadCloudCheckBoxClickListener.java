package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Checkbox click. Unchecking always clears the select-all box. Checking sets it only once
 * isAllSelected reports every row checked.
 */
class SmsUploadCloudCheckBoxClickListener implements android.view.View.OnClickListener {
	private final int position;
	private final FileViewHolder holder;
	final SmsUploadCloudAdapter adapter;

	SmsUploadCloudCheckBoxClickListener(SmsUploadCloudAdapter filelistadapter2, int i, FileViewHolder fileviewholder) {
		super();
		adapter = filelistadapter2;
		position = i;
		holder = fileviewholder;
	}

	public void onClick(View view) {
		if (adapter.checkedItems.get(position)) {
			adapter.checkedItems.put(position, false);
			holder.checkBox.setChecked(false);
			adapter.activity.selectAllCheckBox
					.setChecked(false);
		} else {
			adapter.checkedItems.put(position, true);
			holder.checkBox.setChecked(true);
			if (adapter.activity.isAllSelected())
				adapter.activity.selectAllCheckBox
						.setChecked(true);
		}
	}
}
