/*
 * Shows the upload screen's displayedFiles as checkable rows and keeps track of which positions
 * are checked. selectedItems is keyed by row position, rebuilt by resetSelection and updated by a
 * FileCheckedListener bound to each row; FileUploadTask later reads it.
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
import com.torlara.truth315.model.UploadFile;

import java.io.File;

class UploadFileAdapter extends BaseAdapter {
	final FileUploadActivity activity;

	UploadFileAdapter(FileUploadActivity activity) {
		this.activity = activity;
	}

	/**
	 * Maps position to checked state. Keys follow displayedFiles indices, so the map must be reset
	 * after that list changes.
	 */
	SparseBooleanArray selectedItems = new SparseBooleanArray();

	public void resetSelection(){
		selectedItems.clear();
		// Every position gets an explicit false, so selectedItems.size() equals the file count.
		for(int i=0; i<activity.displayedFiles.size(); i++){
			selectedItems.put(i, false);
		}
	}

	
	public SparseBooleanArray getSelectedItems() {
		return selectedItems;
	}

	@Override
	public int getCount() {
		return activity.displayedFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.displayedFiles.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItemHolder holder;
		// Rows are recycled: a new row is inflated and its views cached in a holder only when
		// convertView is null.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.file_upload_item, null);
			holder = new FileItemHolder(this);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.select_file);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.file_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.file_name);
			holder.actionIcon = (ImageView) convertView.findViewById(R.id.upload_icon);
			convertView.setTag(holder);
		} else {
			holder = (FileItemHolder) convertView.getTag();
		}
		File file = (File) activity.displayedFiles.get(position);
		holder.nameText.setText(file.getName());
		if (file.isDirectory()) {
			// Folders get no checkbox, so only files can be picked.
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		// The listener is replaced before setChecked, so the change it fires is stored under this
		// position rather than under the position the recycled row last showed.
		holder.checkBox.setOnCheckedChangeListener(new FileCheckedListener(
				UploadFileAdapter.this, position));
		if (UploadFileAdapter.this.selectedItems.get(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		if (file.isDirectory()) {
			holder.thumbnail.setImageResource(R.drawable.folder);
		} else if (file.isFile()) {
			holder.thumbnail.setImageResource(R.drawable.file);
		}	
		
		// The upload icon shows only when a type-1007 record exists for this path and its upload
		// status is 4.
		UploadFile tmpVideo = activity.fileManager.getFile(activity.app.getUserId(),
				"1007", file.getAbsolutePath());
		 if (tmpVideo==null) {
				holder.actionIcon.setVisibility(View.GONE);
		 }else{
			 int status= activity.fileManager.getUploadStatus(activity.app.getUserId(), tmpVideo.getFileId());
				if (status==4) {
					holder.actionIcon.setVisibility(View.VISIBLE);
				}else{
					holder.actionIcon.setVisibility(View.GONE);
				}
		 }
		 return convertView;
	}		     
}
