/*
 * Backs a cloud file list whose rows switch between a checkbox selection mode and a browse mode
 * with an expandable tool panel per row. Row state is kept in two sparse arrays keyed by row
 * index, expandedStates and checkedStates. The listener classes read and write these arrays
 * directly, together with selectedPosition and the popup fields. getView reuses rows through a
 * holder and picks the binding on every call, so a state change appears only after the list is
 * redrawn. Because state is keyed by index rather than by file, the entries stay on the same
 * indexes when items are added, removed or reordered.
 */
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

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

import java.util.ArrayList;

class CloudAdapter extends BaseAdapter {
	
	/**
	 * A row index with no entry reads as false, so a row that has never been touched starts
	 * collapsed.
	 */
	SparseBooleanArray expandedStates = new SparseBooleanArray();
	/**
	 * An index with no entry reads as unchecked, in the same way as expandedStates.
	 */
	SparseBooleanArray checkedStates = new SparseBooleanArray();
	/**
	 * Last row whose expand arrow was tapped, with -1 meaning none. FileActionClickListener uses
	 * it to close the previously open row.
	 */
	int selectedPosition = -1;
	Context context;
	ArrayList<CloudFile> items;
	/**
	 * Set by FileActionClickListener when the more menu opens and kept here so the delete and
	 * cancel taps can dismiss the same window.
	 */
	PopupWindow popupWindow;
	View popupView;
	Button confirmButton;
	Button cancelButton;
	/**
	 * Supplies the layout inflater, the edit-mode flag, the select-all checkbox and the list that
	 * is scrolled on expand.
	 */
	final TelCloudActivity activity;

	public CloudAdapter(TelCloudActivity activity, Context context,
			ArrayList<CloudFile> items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	/** 批量操作模式下的数据绑定（显示复选框） */
	private void bindEditMode(CloudItemHolder holder, int position) {
		// Hiding the mask, panel and arrow keeps a row that was expanded in browse mode from
		// showing through when its recycled view is rebound here.
		holder.maskView.setVisibility(View.INVISIBLE);
		holder.expandPanel.setVisibility(View.GONE);
		holder.expandIcon.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.VISIBLE);

		// Both branches set the checkbox explicitly because a recycled view may still carry
		// another row's checked state.
		if (checkedStates.get(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		CloudFile file = items.get(position);
		// Fresh listeners are attached on every bind so they capture this row's position rather
		// than the index of the row the view last showed. The checkbox and the row body both
		// toggle the same entry.
		holder.checkBox.setOnClickListener(new CloudCheckBoxClickListener(this, position, holder));
		holder.rootLayout.setOnClickListener(new CloudRowCheckClickListener(this, position, holder));

		// Every row shows the same document icon, whatever the file type.
		holder.thumbView.setImageResource(R.drawable.fileicon_doc);
		holder.nameText.setText(file.getName());
		holder.timeText.setText(TimeUtil.formatTime(file.getModifiedTime(), "yyyy-MM-dd HH:mm:ss"));
		holder.sizeText.setText(CommonUtils.formatFileSize(file.getSize()));
	}

	/** 普通浏览模式下的数据绑定（显示展开工具栏） */
	private void bindNormalMode(CloudItemHolder holder, int position) {
		holder.checkBox.setVisibility(View.GONE);
		holder.expandIcon.setVisibility(View.VISIBLE);

		// Both branches set the mask, panel and arrow so a recycled view never keeps another row's
		// expansion.
		if (expandedStates.get(position)) {
			holder.maskView.setVisibility(View.VISIBLE);
			holder.expandPanel.setVisibility(View.VISIBLE);
			holder.expandIcon.setImageResource(R.drawable.tool_arrow_up);
		} else {
			holder.maskView.setVisibility(View.INVISIBLE);
			holder.expandPanel.setVisibility(View.GONE);
			holder.expandIcon.setImageResource(R.drawable.tool_arrow_down);
		}

		CloudFile file = items.get(position);
		// A single listener serves all the action views of this row and tells them apart by view
		// id.
		FileActionClickListener actionListener = new FileActionClickListener(this, position);
		holder.expandIcon.setOnClickListener(actionListener);
		holder.moreButton.setOnClickListener(actionListener);
		holder.editButton.setOnClickListener(actionListener);
		holder.shareButton.setOnClickListener(actionListener);
		holder.renameButton.setOnClickListener(actionListener);
		holder.downloadButton.setOnClickListener(actionListener);

		holder.thumbView.setImageResource(R.drawable.fileicon_doc);
		
		holder.nameText.setText(file.getName());
		holder.timeText.setText(TimeUtil.formatTime(file.getModifiedTime(), "yyyy-MM-dd HH:mm:ss"));
		holder.sizeText.setText(CommonUtils.formatFileSize(file.getSize()));
	}

	/** 重置所有行的展开状态为折叠 */
	public void collapseAll() {
		// Writes an explicit false for each current index without clearing, and does not redraw,
		// so the caller must call notifyDataSetChanged.
		for (int i = 0; i < items.size(); i++) {
			expandedStates.put(i, false);
		}
	}

	/** 设置指定行的展开状态 */
	public void setExpanded(int position, boolean expanded) {
		// Only stores the state; no redraw is requested.
		expandedStates.put(position, expanded);
	}

	/** 清除所有复选框选中状态 */
	public void clearChecked() {
		// Clearing first drops keys beyond the current item count, then every current index gets
		// an explicit false. No redraw is requested.
		checkedStates.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, false);
		}
	}

	/** 全选所有复选框 */
	public void selectAll() {
		// Gives each index from 0 to items.size()-1 a true entry, so a selection loop over size()
		// covers every row.
		checkedStates.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, true);
		}
	}

	/** 获取所有行的选中状态集合 */
	public SparseBooleanArray getCheckedStates() {
		// Returns the live array, so changes the caller makes alter what the rows show on the next
		// bind.
		return checkedStates;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudItemHolder holder;
		// Only a newly inflated row has its child views looked up; the holder is stored as the
		// view tag and read back when the view is reused.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.filelistitem, null);
			holder = new CloudItemHolder(this);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.file_row);
			holder.maskView = convertView.findViewById(R.id.item_mask);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.row_checkbox);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.file_thumb);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.file_status_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.file_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.file_time);
			holder.sizeText = (TextView) convertView.findViewById(R.id.file_size);
			holder.expandIcon = (ImageView) convertView.findViewById(R.id.expand_icon);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.file_progress);
			holder.expandPanel = (LinearLayout) convertView.findViewById(R.id.expand_panel);
			holder.moreButton = (LinearLayout) convertView.findViewById(R.id.expand_more);
			holder.editButton = (LinearLayout) convertView.findViewById(R.id.expand_edit);
			holder.shareButton = (LinearLayout) convertView.findViewById(R.id.expand_share);
			holder.renameButton = (LinearLayout) convertView.findViewById(R.id.expand_rename);
			holder.downloadButton = (LinearLayout) convertView.findViewById(R.id.expand_download);
			convertView.setTag(holder);
		} else {
			holder = (CloudItemHolder) convertView.getTag();
		}

		// The mode (activity.right) is read on every bind, so switching it needs a redraw before visible rows
		// change.
		if (activity.right) {
			bindEditMode(holder, position);
		} else {
			bindNormalMode(holder, position);
		}

		return convertView;
	}
}
