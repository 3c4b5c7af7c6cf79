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

/**
 * List adapter with two row modes. Edit mode shows checkboxes; normal mode shows an expandable
 * action panel. Checked and expanded state is kept per position, so it follows positions, not
 * files.
 */
class RecordCloudAdapter extends BaseAdapter {
	final RecordCloudActivity activity;
	Context context;

	ArrayList items;
	/**
	 * Position of the row last toggled, or -1 when none has been.
	 */
	int expandedPosition;
	SparseBooleanArray expandedRows = new SparseBooleanArray();
	/**
	 * Read by DownloadSelectionTask through getCheckedItems. A position with no entry reads as
	 * false.
	 */
	SparseBooleanArray checkedRows = new SparseBooleanArray();

	View popupView;
	PopupWindow popupWindow;
	Button confirmButton;
	Button cancelButton;

	public RecordCloudAdapter(RecordCloudActivity activity, Context context,
			ArrayList items) {
		this.activity = activity;
		this.expandedPosition = -1;
		this.context = context;
		this.items = items;
	}

	/**
	 * Edit-mode row: the expansion controls are hidden and the checkbox is shown.
	 */
	private void bindCheckRow(RecordCloudViewHolder holder, int position) {
		holder.selectIcon.setVisibility(View.INVISIBLE);
		holder.expandPanel.setVisibility(View.GONE);
		holder.expandIcon.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.VISIBLE);

		// Rows are recycled, so the checkbox is set from checkedRows on every bind.
		if (this.checkedRows.get(position))
			holder.checkBox.setChecked(true);
		else {
			holder.checkBox.setChecked(false);
		}

		CloudFile file = (CloudFile) this.items.get(position);
		// New listeners are made on each bind so that a recycled view acts on its current
		// position, not an earlier one.
		holder.checkBox.setOnClickListener(new RecordCloudCheckBoxClickListener(this,
				position, holder));
		holder.container.setOnClickListener(new RowCheckClickListener(this,
				position, holder));

		holder.icon.setImageResource(R.drawable.ic_launcher);

		holder.nameText.setText(file.getName());
		holder.dateText.setText(TimeUtil.formatTime(file.getEditTime(),
				"yyyy-MM-dd HH:mm:ss"));
		holder.sizeText.setText(CommonUtils.formatFileSize(file.getSize()));
	}

	/**
	 * Normal-mode row: the select marker and action panel show only while the row is expanded.
	 */
	private void bindExpandableRow(RecordCloudViewHolder holder, int position) {
		holder.checkBox.setVisibility(View.GONE);
		holder.expandIcon.setVisibility(View.VISIBLE);
		if (this.expandedRows.get(position)) {
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.expandPanel.setVisibility(View.VISIBLE);
			holder.expandIcon.setImageResource(R.drawable.shouqi);
		} else {
			holder.selectIcon.setVisibility(View.INVISIBLE);
			holder.expandPanel.setVisibility(View.GONE);
			holder.expandIcon.setImageResource(R.drawable.zhankai);
		}
		CloudFile file = (CloudFile) this.items.get(position);
		// One listener serves the expand icon and all five action panels; it dispatches on the
		// clicked view's id.
		RowActionListener listener = new RowActionListener(this, position);
		holder.expandIcon.setOnClickListener(listener);
		holder.actionPanel1.setOnClickListener(listener);
		holder.actionPanel2.setOnClickListener(listener);
		holder.actionPanel3.setOnClickListener(listener);
		holder.actionPanel4.setOnClickListener(listener);
		holder.actionPanel5.setOnClickListener(listener);
		holder.icon.setImageResource(R.drawable.ic_launcher);

		holder.nameText.setText(file.getName());
		holder.dateText.setText(TimeUtil.formatTime(file.getEditTime(),
				"yyyy-MM-dd HH:mm:ss"));
		holder.sizeText.setText(CommonUtils.formatFileSize(file.getSize()));
	}

	/**
	 * Changes only the stored flags. expandedPosition is left as is, and callers must call
	 * notifyDataSetChanged to redraw.
	 */
	public void collapseAll() {
		for (int i = 0; i < this.items.size(); i++) {
			this.expandedRows.put(i, false);
		}
	}

	public void setExpanded(int position, boolean expanded) {
		this.expandedRows.put(position, expanded);
	}

	/**
	 * Puts an explicit false for every row, so size() equals getCount(). DownloadSelectionTask
	 * loops up to size().
	 */
	public void uncheckAll() {
		this.checkedRows.clear();
		for (int i = 0; i < this.items.size(); i++)
			this.checkedRows.put(i, false);
	}

	public void checkAll() {
		this.checkedRows.clear();
		for (int i = 0; i < this.items.size(); i++)
			this.checkedRows.put(i, true);
	}

	/**
	 * Returns the adapter's own array, so changes made by the caller alter the adapter's state.
	 */
	public SparseBooleanArray getCheckedItems() {
		return this.checkedRows;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordCloudViewHolder holder;
		// Inflates and caches child views only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.cloud_file_switch_item, null);

			holder = new RecordCloudViewHolder(this);
			holder.container = ((RelativeLayout) convertView
					.findViewById(R.id.container));
			holder.selectIcon = convertView.findViewById(R.id.lock_line);
			holder.checkBox = ((CheckBox) convertView
					.findViewById(R.id.chk_item));
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.item_icon));
			holder.statusIcon = ((ImageView) convertView
					.findViewById(R.id.item_status));
			holder.nameText = ((TextView) convertView
					.findViewById(R.id.item_display_name));
			holder.dateText = ((TextView) convertView
					.findViewById(R.id.item_edit_time));
			holder.sizeText = ((TextView) convertView
					.findViewById(R.id.item_size));
			holder.expandIcon = ((ImageView) convertView
					.findViewById(R.id.expand_item));
			holder.progressBar = ((ProgressBar) convertView
					.findViewById(R.id.item_process_bar));
			holder.expandPanel = ((LinearLayout) convertView
					.findViewById(R.id.expand_panel));
			holder.actionPanel1 = ((LinearLayout) convertView
					.findViewById(R.id.action_download));
			holder.actionPanel2 = ((LinearLayout) convertView
					.findViewById(R.id.action_edit));
			holder.actionPanel3 = ((LinearLayout) convertView
					.findViewById(R.id.action_detail));
			holder.actionPanel4 = ((LinearLayout) convertView
					.findViewById(R.id.action_remove));
			holder.actionPanel5 = ((LinearLayout) convertView
					.findViewById(R.id.action_immediate));
			convertView.setTag(holder);
		} else {
			holder = (RecordCloudViewHolder) convertView.getTag();
		}
		if (this.activity.editMode)
			bindCheckRow(holder, position);
		else {
			bindExpandableRow(holder, position);
		}

		return convertView;
	}
}
