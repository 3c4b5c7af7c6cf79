/*
 * Lists the activity's sdcardFiles as rows with a name, a type icon and, for regular files, a
 * checkbox whose state is kept in checkedItems by position. Directories get no visible checkbox,
 * so only files can be picked for the batch upload that reads getCheckedItems.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;

import java.io.File;

class SdcardFileAdapter extends BaseAdapter {

	SdcardFileAdapter(SdcardFileBatchHandleActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Writes false for every index so the map holds one key per file and its size equals the file
	 * count, which BatchUploadRunnable relies on when it walks keys 0 to size-1.
	 */
	public void clearChecked() {
		checkedItems.clear();
		for (int i = 0; i < activity.sdcardFiles.size(); i++) {
			checkedItems.put(i, false);
		}
	}

	public SparseBooleanArray getCheckedItems() {
		return checkedItems;
	}

	@Override
	public int getCount() {
		return activity.sdcardFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.sdcardFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SdcardFileViewHolder h = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.sdcard_file_batch_handle_record_item, null);
			h = new SdcardFileViewHolder(this);
			h.checkBox = (CheckBox) convertView
					.findViewById(R.id.operation_status);
			h.iconView = (ImageView)convertView.findViewById(R.id.file_image);
			h.nameText = (TextView)convertView.findViewById(R.id.file_name);
			h.statusIcon = (ImageView)convertView.findViewById(R.id.runtime_operation);
			convertView.setTag(h);
		} else {
			h = (SdcardFileViewHolder) convertView.getTag();
		}
		
		File file = activity.sdcardFiles.get(position);
		h.nameText.setText(file.getName());
		// A path that is neither a directory nor a regular file leaves the icon and checkbox as
		// the recycled row had them.
		if(file.isDirectory()){
			h.iconView.setImageResource(R.drawable.file_shot_icon);
			h.checkBox.setVisibility(View.INVISIBLE);
		}else if(file.isFile()){
			h.iconView.setImageResource(R.drawable.file_manager_text_icon);
			h.checkBox.setVisibility(View.VISIBLE);
			// The listener for this position is attached before setChecked, so restoring the
			// stored state writes to this position; otherwise the recycled row's old listener
			// would record it under a stale position.
			h.checkBox.setOnCheckedChangeListener(new SdcardFileCheckListener(this,position));
			if (checkedItems.get(position)) {
				h.checkBox.setChecked(true);
			} else {
				h.checkBox.setChecked(false);
			}
		}
		
		return convertView;
	}

	final SdcardFileBatchHandleActivity activity;
	
	SparseBooleanArray checkedItems = new SparseBooleanArray();

}
