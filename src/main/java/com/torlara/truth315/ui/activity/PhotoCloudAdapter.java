/*
 * Feeds the cloud photo ListView from the activity's item list and keeps per-position expand and
 * selection flags in two SparseBooleanArrays that the row listeners read and change. getView
 * reuses rows through a PhotoCloudViewHolder tag, then binds each row in select mode or normal
 * mode according to activity.editMode on that call. A change to editMode therefore shows only once
 * the list redraws, for example after notifyDataSetChanged. The popup fields are filled by
 * PhotoCloudItemActionListener when a row's delete button opens the confirmation popup, and are
 * read back when that popup is confirmed or cancelled.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Backs the cloud photo list. Each row is bound in select mode (checkbox) or normal mode (expand
 * button and action row), chosen from activity.editMode on every bind.
 */
class PhotoCloudAdapter extends BaseAdapter {
	final PhotoCloudActivity activity;

	Context context;

	/**
	 * A raw list whose elements are cast to CloudFile on every bind; expandedItems and
	 * selectedItems are keyed by index into this list, not by file.
	 */
	ArrayList items;

	// 记录每个item的展开或收起状态
	SparseBooleanArray expandedItems;

	// 记录每项选择状态
	SparseBooleanArray selectedItems;

	// 上次展开的position
	int lastExpandedPosition;

	// popupWindow
	PopupWindow popupWindow;

	// popupView
	View popupView;

	// 弹窗中的确认按钮
	Button downloadButton;

	Button cancelButton;

	public PhotoCloudAdapter(final PhotoCloudActivity activity,
			Context context, ArrayList items) {
		this.activity = activity;
		expandedItems = new SparseBooleanArray();
		selectedItems = new SparseBooleanArray();
		// -1 means no row has been expanded yet; toggleExpand checks for it before collapsing the
		// previously expanded row.
		lastExpandedPosition = -1;
		this.context = context;
		this.items = items;
	}

	/**
	 * 收起全部列表
	 */
	public void collapseAll() {
		// Writes an explicit false for positions 0 to size-1 and leaves other keys alone; a
		// missing key would also read as false, because SparseBooleanArray.get defaults to false.
		for (int i = 0; i < items.size(); i++) {
			expandedItems.put(i, false);
		}
	}

	/**
	 * 修改展开或收起的位置
	 */
	public void setExpanded(int pos, boolean expanded) {
		expandedItems.put(pos, expanded);
	}

	/**
	 * 恢复所有未选中
	 */
	public void deselectAll() {
		// Clearing first drops keys for positions that no longer exist, and then every current
		// position gets false. selectAll does the same with true, so after either call the array
		// holds exactly items.size() entries.
		selectedItems.clear();
		for (int i = 0; i < items.size(); i++) {
			selectedItems.put(i, false);
		}
	}

	/**
	 * 设置为全选
	 */
	public void selectAll() {
		selectedItems.clear();
		for (int i = 0; i < items.size(); i++) {
			selectedItems.put(i, true);
		}
	}

	/**
	 * 返回选中的项
	 */
	public SparseBooleanArray getSelectedItems() {
		// Returns the live array, not a copy, so the caller sees later toggles, and any change the
		// caller makes alters what the rows show on the next bind.
		return selectedItems;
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
		// The position doubles as the id, so an id follows the index and not the file when items
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoCloudViewHolder vh = null;
		// 判断是否是第一次被初始化，是的话初始化成员变量
		if (convertView == null) {
			// The row is inflated with a null parent, so the layout params of the row's root are
			// not resolved against the ListView.
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item_photocloud, null);
			vh = new PhotoCloudViewHolder(this);
			// The holder is stored as the view's tag, so a recycled convertView takes the else
			// branch and skips every findViewById lookup.
			convertView.setTag(vh);

			vh.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_list_item_photo);
			vh.openView = (View) convertView.findViewById(R.id.btn_open);
			vh.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select_file);
			vh.thumbnail = (ImageView) convertView.findViewById(R.id.item_thim_nail);
			vh.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
			vh.nameText = (TextView) convertView.findViewById(R.id.tv_file_name);
			vh.timeText = (TextView) convertView.findViewById(R.id.tv_file_time);
			vh.sizeText = (TextView) convertView.findViewById(R.id.tv_file_size);
			vh.expandButton = (ImageView) convertView.findViewById(R.id.but_expanded);
			vh.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_details);

			// 收起时隐藏的几个功能按钮
			vh.actionLayout = (LinearLayout) convertView.findViewById(R.id.linear_collapse);
			vh.deleteButton = (LinearLayout) convertView.findViewById(R.id.btn_delete);
			vh.detailButton = (LinearLayout) convertView.findViewById(R.id.btn_detail);
			vh.downloadButton = (LinearLayout) convertView.findViewById(R.id.btn_download);
			vh.uploadMetaButton = (LinearLayout) convertView
					.findViewById(R.id.btn_upload_meta);
			vh.farDownloadButton = (LinearLayout) convertView.findViewById(R.id.btn_far_download);

		} else {
			vh = (PhotoCloudViewHolder) convertView.getTag();
		}
		// 初始化列表项的数据
		if (activity.editMode) {
			bindSelectMode(vh, position);
		} else {
			bindNormalMode(vh, position);
		}
		return convertView;
	}

	/**
	 * Hides the open marker, the action row and the expand button, shows the checkbox ticked from
	 * selectedItems, and attaches new listeners that carry this position, so both the box and the
	 * whole row toggle the same flag.
	 */
	private void bindSelectMode(PhotoCloudViewHolder vh, final int position) {
		vh.openView.setVisibility(View.INVISIBLE);
		vh.actionLayout.setVisibility(View.GONE);
		vh.expandButton.setVisibility(View.GONE);
		vh.selectBox.setVisibility(View.VISIBLE);
		if (selectedItems.get(position)) {
			vh.selectBox.setChecked(true);
		} else {
			vh.selectBox.setChecked(false);
		}

		CloudFile file = (CloudFile) items.get(position);

		vh.selectBox.setOnClickListener(new SelectItemListener(this, position, vh));
		vh.rowLayout.setOnClickListener(new SelectRowListener(this, position, vh));

		// The generic icon is set first so a recycled row never keeps the previous file's image.
		// It is then replaced by the decoded thumbnail, or by the fallback drawable when the bytes
		// are null or empty or when decodeByteArray returns null because they cannot be decoded.
		vh.thumbnail.setImageResource(R.drawable.photo_file_icon);
		byte[] imgs = ((CloudFile) items.get(position)).getThumbnail();
		if (imgs != null && imgs.length > 0) {
			Bitmap bm = BitmapFactory.decodeByteArray(imgs, 0, imgs.length);
			if (bm != null) {
				vh.thumbnail.setImageBitmap(bm);
			} else {
				vh.thumbnail.setImageResource(R.drawable.video_thumbnail_photo);
			}
		} else {
			vh.thumbnail.setImageResource(R.drawable.video_thumbnail_photo);
		}
		vh.nameText.setText(file.getName());
		long time = file.getTime();
		vh.timeText.setText(TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss"));
		vh.sizeText.setText(CommonUtils.formatFileSize(file.getSize()));

	}

	/**
	 * Reads expandedItems for this position. When the flag is true, the open marker and the action
	 * row are shown and the button gets the close image; otherwise they are hidden and the button
	 * gets the open image.
	 */
	private void bindNormalMode(PhotoCloudViewHolder vh, final int position) {
		vh.selectBox.setVisibility(View.GONE);
		vh.expandButton.setVisibility(View.VISIBLE);
		if (expandedItems.get(position)) {
			vh.openView.setVisibility(View.VISIBLE);
			vh.actionLayout.setVisibility(View.VISIBLE);
			vh.expandButton.setImageResource(R.drawable.main_close);
		} else {
			vh.openView.setVisibility(View.INVISIBLE);
			vh.actionLayout.setVisibility(View.GONE);
			vh.expandButton.setImageResource(R.drawable.main_open);
		}

		final CloudFile file = (CloudFile) items.get(position);

		// One listener per bind serves the expand button and all five action buttons; its onClick
		// tells them apart by view id.
		PhotoCloudItemActionListener iaListener = new PhotoCloudItemActionListener(this, position);
		vh.expandButton.setOnClickListener(iaListener);
		vh.deleteButton.setOnClickListener(iaListener);
		vh.detailButton.setOnClickListener(iaListener);
		vh.downloadButton.setOnClickListener(iaListener);
		vh.uploadMetaButton.setOnClickListener(iaListener);
		vh.farDownloadButton.setOnClickListener(iaListener);

		// Uses the same thumbnail fallback as select mode: generic icon first, then the decoded
		// bitmap, or the fallback drawable when decoding is impossible or fails.
		vh.thumbnail.setImageResource(R.drawable.photo_file_icon);
		byte[] imgs = ((CloudFile) items.get(position)).getThumbnail();
		if (imgs != null && imgs.length > 0) {
			Bitmap bm = BitmapFactory.decodeByteArray(imgs, 0, imgs.length);
			if (bm != null) {
				vh.thumbnail.setImageBitmap(bm);
			} else {
				vh.thumbnail.setImageResource(R.drawable.video_thumbnail_photo);
			}
		} else {
			vh.thumbnail.setImageResource(R.drawable.video_thumbnail_photo);
		}
		vh.nameText.setText(file.getName());
		long time = file.getTime();
		vh.timeText.setText(TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss"));
		vh.sizeText.setText(CommonUtils.formatFileSize(file.getSize()));

	}
}
