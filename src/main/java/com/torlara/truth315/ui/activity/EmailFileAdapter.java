package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

/**
 * Row state is stored by position in SparseBooleanArrays, not by file, so it must be reset
 * whenever the list changes.
 */
class EmailFileAdapter extends BaseAdapter {
	final EmailCloudActivity activity;
	Context context;
	ArrayList items;
	/**
	 * Flags stay tied to an index; after insertions or removals they belong to whichever file then
	 * sits there.
	 */
	SparseBooleanArray expandedStates = new SparseBooleanArray();
	SparseBooleanArray checkedStates = new SparseBooleanArray();
	Button selectAllButton, deleteButton;
	PopupWindow popupWindow;
	View headerView;
	int lastPosition = -1;

	public EmailFileAdapter(EmailCloudActivity activity, Context context,
			ArrayList fileList) {
		this.activity = activity;
		this.context = context;
		this.items = fileList;
	}

	/**
	 * Writes false for every index 0..size-1 instead of clearing, so each row has an explicit key.
	 */
	public void collapseAll() {
		for (int i = 0; i < items.size(); i++) {
			expandedStates.put(i, false);
		}
	}

	public void setExpanded(int position, boolean expand) {
		expandedStates.put(position, expand);
	}

	/**
	 * Fills keys 0..size-1 so that getCheckedStates().size() equals the item count. Callers loop
	 * by that size and use the index as the key.
	 */
	public void clearChecked() {
		checkedStates.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	/**
	 * Same dense fill as clearChecked, with every flag set to true.
	 */
	public void checkAll() {
		checkedStates.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, true);
		}
	}

	/**
	 * Returns the live array, not a copy; the tasks read it while iterating.
	 */
	public SparseBooleanArray getCheckedStates() {
		return checkedStates;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder caches every sub-view. Rows are rebound on each call, and editMode picks the
	 * binding.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item_file, null);
			holder = new ItemViewHolder(this);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.file_item_container);
			holder.itemView = convertView.findViewById(R.id.file_item);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.file_item_checkbox);
			holder.thumbImage = (ImageView) convertView
					.findViewById(R.id.file_item_thumb);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.file_item_type_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.file_item_text_file_name);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.file_item_text_file_size);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.file_item_text_upload_date);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.file_item_status_icon);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.file_item_progress);
			holder.selectLayout = (LinearLayout) convertView
					.findViewById(R.id.file_operation_select_layout);
			holder.clearLayout = (LinearLayout) convertView
					.findViewById(R.id.file_operation_clearcache_layout);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.file_operation_info_layout);
			holder.menuLayout = (LinearLayout) convertView
					.findViewById(R.id.file_operation_menu_layout);
			holder.hintLayout = (LinearLayout) convertView
					.findViewById(R.id.file_operation_hint_layout);
			holder.footerLayout = (LinearLayout) convertView
					.findViewById(R.id.file_operation_footer_layout);
			convertView.setTag(holder);
		} else {// Get exist holder
			holder = (ItemViewHolder) convertView.getTag();
		}
		if (activity.editMode) {
			bindCheckedItem(holder, position);
		} else {
			bindUncheckedItem(holder, position);
		}
		return convertView;
	}

	/**
	 * Edit mode: the checkbox shows and the item view is hidden but keeps its space.
	 */
	private void bindCheckedItem(ItemViewHolder holder, int itemIndex) {
		holder.itemView.setVisibility(View.INVISIBLE);
		holder.selectLayout.setVisibility(View.GONE);
		holder.statusIcon.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.VISIBLE);

		if (checkedStates.get(itemIndex)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		CloudFile itemFile = (CloudFile) items.get(itemIndex);

		// Set click listener for checkbox
		holder.checkBox.setOnClickListener(new ItemCheckListener(this,
				itemIndex, holder));

		// Set click listener for container
		holder.container.setOnClickListener(new ItemCheckToggleListener(this,
				itemIndex, holder));

		holder.thumbImage.setImageResource(R.drawable.email);
		holder.nameText.setText(itemFile.getName());
		holder.sizeText.setText(TimeUtil.formatTime(itemFile.getTime(),
				"yyyy-MM-dd HH:mm:ss"));
		holder.dateText.setText(CommonUtils.formatFileSize(itemFile.getSize()));
	}

	/**
	 * Normal mode: the expansion flag for this position controls the item view, the select layout
	 * and the arrow icon.
	 */
	private void bindUncheckedItem(ItemViewHolder holder, int itemIndex) {
		holder.checkBox.setVisibility(View.GONE);
		holder.statusIcon.setVisibility(View.VISIBLE);
		if (expandedStates.get(itemIndex)) {
			holder.itemView.setVisibility(View.VISIBLE);
			holder.selectLayout.setVisibility(View.VISIBLE);
			holder.statusIcon.setImageResource(R.drawable.btn_drawer_arrow_top);
		} else {
			holder.itemView.setVisibility(View.INVISIBLE);
			holder.selectLayout.setVisibility(View.GONE);
			holder.statusIcon
					.setImageResource(R.drawable.btn_drawer_arrow_bottom);
		}

		CloudFile itemFile = (CloudFile) items.get(itemIndex);

		// Set click listener for layouts
		FileItemClickListener itemClickListener = new FileItemClickListener(
				this, itemIndex);
		holder.statusIcon.setOnClickListener(itemClickListener);
		holder.clearLayout.setOnClickListener(itemClickListener);
		holder.contentLayout.setOnClickListener(itemClickListener);
		holder.menuLayout.setOnClickListener(itemClickListener);
		holder.hintLayout.setOnClickListener(itemClickListener);
		holder.footerLayout.setOnClickListener(itemClickListener);
		holder.thumbImage.setImageResource(R.drawable.email);
		holder.nameText.setText(itemFile.getName());
		holder.sizeText.setText(TimeUtil.formatTime(itemFile.getTime(),
				"yyyy-MM-dd HH:mm:ss"));
		holder.dateText.setText(CommonUtils.formatFileSize(itemFile.getSize()));
	}
}
