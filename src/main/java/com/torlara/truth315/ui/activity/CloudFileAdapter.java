/*
 * Feeds the activity's fileDatas list to a list view of check-box rows, showing each cloud file's
 * name, formatted size, minute-level time and an icon. Checked state lives in checkedItems, keyed
 * by row position. Each bound row gets a fresh CloudFileCheckListener that writes into that map,
 * and the map then sets the box. clearSelection must run after fileDatas changes so that keys and
 * positions stay in line.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

class CloudFileAdapter extends BaseAdapter {

	/**
	 * Maps row position to checked state; a position with no entry reads as false through
	 * SparseBooleanArray.get.
	 */
	SparseBooleanArray checkedItems = new SparseBooleanArray();
	final CloudFileBatchHandleActivity activity;

	CloudFileAdapter(CloudFileBatchHandleActivity activity) {
		this.activity = activity;
	}

	/**
	 * Rebuilds the map with an explicit false for each current row, so size() equals the row
	 * count; the select-all and batch loops run up to checkedItems.size() and rely on this.
	 */
	public void clearSelection() {
		checkedItems.clear();
		for (int i = 0; i < activity.fileDatas.size(); i++) {
			checkedItems.put(i, false);
		}

	}

	/**
	 * Returns the live map, not a copy, so callers' writes change what rows show after the next
	 * notifyDataSetChanged.
	 */
	public SparseBooleanArray getCheckedItems() {
		return checkedItems;
	}

	@Override
	public int getCount() {
		return activity.fileDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.fileDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id names a different file once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CloudFileViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered; a recycled row reuses the
		// holder kept in its tag and skips the findViewById calls.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					2130903170, null);
			viewHolder = new CloudFileViewHolder(this);
			viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.check_box);
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.icon);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.name);
			viewHolder.sizeView = (TextView) view
					.findViewById(R.id.size);
			viewHolder.timeView = (TextView) view
					.findViewById(R.id.time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (CloudFileViewHolder) view.getTag();
		}
		com.torlara.truth315.model.CloudFile data = (com.torlara.truth315.model.CloudFile) activity.fileDatas
				.get(position);
		String fileName = data.getName();
		viewHolder.nameView.setText(fileName);
		String fileSize = CommonUtils.formatFileSize(data.getSize());
		viewHolder.sizeView.setText(fileSize);
		String time = TimeUtil.formatDateMinute(data.getTime());
		viewHolder.timeView.setText(time);
		String fileType = "";
		// The extension is the text after the last dot and is matched case-insensitively below:
		// "report.v2.PDF" gives "PDF". A name with no dot gives "" and falls through to the
		// default icon.
		int typeIndex = fileName.lastIndexOf(".");
		if (typeIndex == -1) {
			fileType = "";
		} else {
			fileType = fileName.substring(typeIndex + 1);
		}
		byte[] thumbnail = data.getThumbnail();
		// A non-empty thumbnail is used instead of any extension icon; if it cannot be decoded,
		// decodeByteArray returns null and the default icon is shown.
		if (thumbnail != null && thumbnail.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnail, 0,
					thumbnail.length);
			if (bitmap != null) {
				viewHolder.icon.setImageBitmap(bitmap);
			} else {
				viewHolder.icon.setImageResource(2130837693);
			}
		} else if ("doc".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837689);
		} else if ("docx".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837690);
		} else if ("exe".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837691);
		} else if ("html".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837692);
		} else if ("pdf".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837694);
		} else if ("rar".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837697);
		} else if ("txt".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837698);
		} else if ("wps".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837699);
		} else if ("zip".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837702);
		} else if ("amr".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837688);
		} else if ("ppt".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837695);
		} else if ("pptx".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837696);
		} else if ("xls".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837700);
		} else if ("xlsx".equalsIgnoreCase(fileType)) {
			viewHolder.icon.setImageResource(2130837701);
		} else {
			viewHolder.icon.setImageResource(2130837693);
		}

		// The new listener is attached before setChecked, so restoring the state runs through this
		// row's listener, which writes back the same value. Attached afterwards, a recycled box
		// would fire the previous row's listener and overwrite that row's entry.
		CloudFileCheckListener adapterCheckListener = new CloudFileCheckListener(
				this, position);

		viewHolder.checkBox.setOnCheckedChangeListener(adapterCheckListener);

		// The box state comes from the map, not from the recycled view, so a check does not follow
		// a reused view to another row when scrolling.
		if (checkedItems.get(position)) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		return view;
	}
}
