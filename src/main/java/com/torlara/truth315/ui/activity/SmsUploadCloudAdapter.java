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
 * Adapter for the cloud file rows, with two modes chosen by activity.editing: a checkbox mode and
 * an expandable action-panel mode. Checked and expanded states are keyed by list position, not by
 * file, so they do not follow an item when the list shifts.
 */
class SmsUploadCloudAdapter extends BaseAdapter {
	final SmsUploadCloudActivity activity;
	Context context;
	ArrayList items;
	SparseBooleanArray expandedItems;
	Button cancelButton;
	Button confirmButton;
	PopupWindow popupWindow;
	View popupView;

	SparseBooleanArray checkedItems;
	public SmsUploadCloudAdapter(SmsUploadCloudActivity smsuploadcloudactivity, Context context1, ArrayList arraylist)
			{
		super();
		expandedItems = new SparseBooleanArray();
		checkedItems = new SparseBooleanArray();
		// -1 means no row has been expanded through toggleExpand yet.
		expandedPosition = -1;
		activity = smsuploadcloudactivity;
		context = context1;
		items = arraylist;
	}

	private void bindCheckedView(FileViewHolder fileviewholder, int i) {
		// INVISIBLE (4) keeps the check background's space so the row does not shift, while GONE
		// (8) removes the panel and arrow.
		fileviewholder.checkContainer.setVisibility(4);
		fileviewholder.expandPanel.setVisibility(8);
		fileviewholder.expandIcon.setVisibility(8);
		fileviewholder.checkBox.setVisibility(0);
		// Both branches set the checkbox, because a recycled view keeps the state of its previous
		// row.
		if (checkedItems.get(i))
			fileviewholder.checkBox.setChecked(true);
		else
			fileviewholder.checkBox
					.setChecked(false);
		CloudFile file = (CloudFile) items.get(i);
		// Listeners are recreated on every bind, because a recycled view now shows a different
		// position.
		fileviewholder.checkBox
				.setOnClickListener(new SmsUploadCloudCheckBoxClickListener(this, i, fileviewholder));
		fileviewholder.root.setOnClickListener(new ItemRowListener(this, i,
				fileviewholder));
		fileviewholder.icon.setImageResource(R.drawable.ic_attachments_txt);
		fileviewholder.nameText.setText(file.getName());
		String s = TimeUtil.formatTime(file.getUploadTime(), "yyyy-MM-dd HH:mm:ss");
		fileviewholder.timeText.setText(s);
		String s1 = CommonUtils.formatFileSize(file
				.getSize());
		fileviewholder.sizeText.setText(s1);
	}

	private void bindExpandView(FileViewHolder fileviewholder, int i) {
		fileviewholder.checkBox.setVisibility(8);
		fileviewholder.expandIcon.setVisibility(0);
		if (expandedItems.get(i)) {
			fileviewholder.checkContainer.setVisibility(0);
			fileviewholder.expandPanel.setVisibility(0);
			fileviewholder.expandIcon
					.setImageResource(R.drawable.ic_arrow_up);
		} else {
			fileviewholder.checkContainer.setVisibility(4);
			fileviewholder.expandPanel.setVisibility(8);
			fileviewholder.expandIcon
					.setImageResource(R.drawable.ic_arrow_down);
		}
		CloudFile file = (CloudFile) items.get(i);
		// One listener serves every action button and dispatches on the clicked view's id.
		SmsUploadCloudItemActionListener itemactionlistener3 = new SmsUploadCloudItemActionListener(this,
				i);
		fileviewholder.expandIcon.setOnClickListener(itemactionlistener3);
		fileviewholder.popupButton.setOnClickListener(itemactionlistener3);
		fileviewholder.uploadButton.setOnClickListener(itemactionlistener3);
		fileviewholder.actionItemThree
				.setOnClickListener(itemactionlistener3);
		fileviewholder.actionItemFour
				.setOnClickListener(itemactionlistener3);
		fileviewholder.downloadButton.setOnClickListener(itemactionlistener3);
		fileviewholder.icon.setImageResource(R.drawable.ic_attachments_txt);
		fileviewholder.nameText.setText(file.getName());
		String s = TimeUtil.formatTime(file.getUploadTime(), "yyyy-MM-dd HH:mm:ss");
		fileviewholder.timeText.setText(s);
		String s1 = CommonUtils.formatFileSize(file.getSize());
		fileviewholder.sizeText.setText(s1);
	}

	public void collapseAll() {
		for (int i = 0; i < items.size(); i++)
			expandedItems.put(i, false);
	}
	
	public void setExpanded(int i, boolean flag) {
		expandedItems.put(i, flag);
	}

	/**
	 * Writes an entry for every position so that size() equals the item count. The runnables loop
	 * i < size() and read get(i).
	 */
	public void deselectAll() {
		checkedItems.clear();
		for (int i = 0; i < items.size(); i++)
			checkedItems.put(i, false);

	}

	public void selectAll() {
		checkedItems.clear();
		for (int i = 0; i < items.size(); i++)
			checkedItems.put(i, true);

	}

	/**
	 * Returns the live array, so callers see and change the adapter's state.
	 */
	public SparseBooleanArray getCheckedItems() {
		return checkedItems;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	/**
	 * Ids are positions, so they are not stable across list changes.
	 */
	public long getItemId(int i) {
		return i;
	}

	int expandedPosition;
	public View getView(int i, View view, ViewGroup viewgroup) {
		FileViewHolder fileviewholder = null;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.file_list_item_bottom_slide_collapse, null);
			fileviewholder = new FileViewHolder(this);
			fileviewholder.root = (RelativeLayout) view
					.findViewById(R.id.file_list_item_root);
			fileviewholder.checkContainer = view
					.findViewById(R.id.file_list_item_check_bg);
			fileviewholder.checkBox = (CheckBox) view
					.findViewById(R.id.file_list_item_checkbox);
			fileviewholder.icon = (ImageView) view
					.findViewById(R.id.file_list_item_icon);
			fileviewholder.statusIcon = (ImageView) view
					.findViewById(R.id.file_list_item_status_icon);
			fileviewholder.nameText = (TextView) view
					.findViewById(R.id.file_list_item_name);
			fileviewholder.timeText = (TextView) view
					.findViewById(R.id.file_list_item_time);
			fileviewholder.sizeText = (TextView) view
					.findViewById(R.id.file_list_item_size);
			fileviewholder.expandIcon = (ImageView) view
					.findViewById(R.id.file_list_item_expand_icon);
			fileviewholder.progressBar = (ProgressBar) view
					.findViewById(R.id.file_list_item_progress);
			fileviewholder.expandPanel = (LinearLayout) view
					.findViewById(R.id.file_list_item_action_container);
			fileviewholder.popupButton = (LinearLayout) view
					.findViewById(R.id.file_list_item_action_one);
			fileviewholder.uploadButton = (LinearLayout) view
					.findViewById(R.id.file_list_item_action_two);
			fileviewholder.actionItemThree = (LinearLayout) view
					.findViewById(R.id.file_list_item_action_three);
			fileviewholder.actionItemFour = (LinearLayout) view
					.findViewById(R.id.file_list_item_action_four);
			fileviewholder.downloadButton = (LinearLayout) view
					.findViewById(R.id.file_list_item_action_five);
			view.setTag(fileviewholder);
		} else {
			fileviewholder = (FileViewHolder) view.getTag();
		}
		// The mode is read on each bind, so toggling editing takes effect on the next refresh.
		if (activity.editing)
			bindCheckedView(fileviewholder, i);
		else
			bindExpandView(fileviewholder, i);
		return view;
	}
}
