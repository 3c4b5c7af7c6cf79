/*
 * Feeds VideoCloudActivity's list of CloudFile rows and binds each row in one of two modes, chosen
 * from activity.editMode on every getView call. In edit mode a row shows a checkbox whose state
 * lives in checkedItems, and the checkbox and row click listeners toggle that array. In detail
 * mode a row shows an expand arrow and action buttons that share one VideoCloudItemActionListener,
 * which flips expandedItems and selectedPosition. Both arrays are keyed by list position, so they
 * describe the right rows only while items keeps its order.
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

class CloudVideoAdapter extends BaseAdapter {
	Button firstButton;
	ArrayList items;
	Context context;
	PopupWindow actionPopup;
	/**
	 * Expanded state per list position; an unset key reads as false, so rows start collapsed.
	 */
	SparseBooleanArray expandedItems = new SparseBooleanArray();
	/**
	 * Checked state per list position; an unset key reads as false. getCheckedItems returns this
	 * same array, so callers see later changes.
	 */
	SparseBooleanArray checkedItems = new SparseBooleanArray();
	/**
	 * -1 means no row has been toggled yet; VideoCloudItemActionListener uses it to collapse the previously
	 * opened row.
	 */
	int selectedPosition = -1;
	final VideoCloudActivity activity;
	/**
	 * Holds the inflated delete popup layout. VideoCloudItemActionListener replaces it, together
	 * with firstButton, secondButton and actionPopup, each time the popup opens.
	 */
	View loadingView;
	Button secondButton;

	public CloudVideoAdapter(VideoCloudActivity videoCloudActivity,
			Context context, ArrayList items) {
		this.activity = videoCloudActivity;
		this.context = context;
		this.items = items;
	}

	/**
	 * Edit-mode binding hides the overlay, expand panel and arrow, and shows the checkbox. The
	 * checkbox state is restored from checkedItems because a recycled view still shows the
	 * previous row's check.
	 */
	private void bindEditItem(CloudVideoViewHolder holder, int position) {
		holder.selectOverlay.setVisibility(View.INVISIBLE);
		holder.expandPanel.setVisibility(View.GONE);
		holder.expandButton.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.VISIBLE);

		if (checkedItems.get(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		CloudFile file = (CloudFile) items.get(position);

		// New listeners are created on every bind so that each captures this row's position and
		// holder. A listener left from an earlier bind would toggle the wrong position.
		holder.checkBox.setOnClickListener(new CloudVideoCheckBoxClickListener(this,
				position, holder));

		holder.itemLayout.setOnClickListener(new CheckboxListener(this,
				position, holder));

		// The background icon is set first and then replaced. Decodable thumbnail bytes show as a
		// bitmap, while null, empty or undecodable bytes (decodeByteArray returns null) show the
		// video placeholder.
		holder.thumbnail.setImageResource(R.drawable.filelist_title_icon_bg);

		byte[] thumb = ((CloudFile) items.get(position)).getThumbnail();
		if (thumb != null && thumb.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0,
					thumb.length);
			if (bitmap != null) {
				holder.thumbnail.setImageBitmap(bitmap);
			} else {
				holder.thumbnail
						.setImageResource(R.drawable.video_thumbnail_placeholder);
			}
		} else {
			holder.thumbnail
					.setImageResource(R.drawable.video_thumbnail_placeholder);
		}

		holder.titleView.setText(file.getName());
		holder.dateView.setText(TimeUtil.formatTime(file.getDate(),
				"yyyy-MM-dd HH:mm:ss"));
		holder.sizeView.setText(CommonUtils.formatFileSize(file.getSize()));
	}

	/**
	 * Detail-mode binding hides the checkbox and shows the arrow. An expanded row shows the
	 * overlay, the panel and the up icon; a collapsed row hides the panel and shows the down icon.
	 */
	private void bindDetailItem(CloudVideoViewHolder holder, int position) {
		holder.checkBox.setVisibility(View.GONE);
		holder.expandButton.setVisibility(View.VISIBLE);

		if (expandedItems.get(position)) {
			holder.selectOverlay.setVisibility(View.VISIBLE);
			holder.expandPanel.setVisibility(View.VISIBLE);
			holder.expandButton.setImageResource(R.drawable.up_icon);
		} else {
			holder.selectOverlay.setVisibility(View.INVISIBLE);
			holder.expandPanel.setVisibility(View.GONE);
			holder.expandButton.setImageResource(R.drawable.down_icon);
		}

		CloudFile file = (CloudFile) items.get(position);

		// One listener serves all six buttons of the row and tells them apart by view id in its
		// onClick.
		VideoCloudItemActionListener actionListener = new VideoCloudItemActionListener(this,
				position);

		holder.expandButton.setOnClickListener(actionListener);
		holder.moreButton.setOnClickListener(actionListener);
		holder.downloadButton.setOnClickListener(actionListener);
		holder.selectButton.setOnClickListener(actionListener);
		holder.actionButton.setOnClickListener(actionListener);
		holder.saveButton.setOnClickListener(actionListener);

		holder.thumbnail.setImageResource(R.drawable.filelist_title_icon_bg);

		byte[] thumb = ((CloudFile) items.get(position)).getThumbnail();
		if (thumb != null && thumb.length > 0) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0,
					thumb.length);
			if (bitmap != null) {
				holder.thumbnail.setImageBitmap(bitmap);
			} else {
				holder.thumbnail
						.setImageResource(R.drawable.video_thumbnail_placeholder);
			}
		} else {
			holder.thumbnail
					.setImageResource(R.drawable.video_thumbnail_placeholder);
		}

		holder.titleView.setText(file.getName());
		holder.dateView.setText(TimeUtil.formatTime(file.getDate(),
				"yyyy-MM-dd HH:mm:ss"));
		holder.sizeView.setText(CommonUtils.formatFileSize(file.getSize()));
	}

	/**
	 * Writes false for each position from 0 to items.size()-1. Keys beyond that range, left from a
	 * longer earlier list, keep their value.
	 */
	public void collapseAll() {
		for (int index = 0; index < items.size(); index++) {
			expandedItems.put(index, false);
		}
	}

	public void setExpanded(int position, boolean expanded) {
		expandedItems.put(position, expanded);
	}

	/**
	 * Clears the array first and then writes false for every position, so afterwards it holds
	 * exactly items.size() keys.
	 */
	public void deselectAll() {
		checkedItems.clear();

		for (int index = 0; index < items.size(); index++) {
			checkedItems.put(index, false);
		}
	}

	/**
	 * After the clear, for example, 3 items leave keys 0, 1 and 2, all true; keys from a longer
	 * earlier list are dropped.
	 */
	public void selectAll() {
		checkedItems.clear();

		for (int index = 0; index < items.size(); index++) {
			checkedItems.put(index, true);
		}
	}

	public SparseBooleanArray getCheckedItems() {
		return checkedItems;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position serves as the id, so an id follows the slot rather than the file when items
	 * changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CloudVideoViewHolder holder;

		// Children are looked up only when a new row is inflated. The holder is stored as the
		// view's tag so that recycled rows skip findViewById.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.main_page_tabbar_videoed_item, null);

			holder = new CloudVideoViewHolder(this);
			holder.itemLayout = ((RelativeLayout) convertView
					.findViewById(R.id.videolist_item_list));
			holder.selectOverlay = convertView.findViewById(R.id.mask);
			holder.checkBox = ((CheckBox) convertView.findViewById(R.id.delete));
			holder.thumbnail = ((ImageView) convertView
					.findViewById(R.id.videolist_item_image));
			holder.statusIcon = ((ImageView) convertView
					.findViewById(R.id.transfer));
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.topic_title));
			holder.dateView = ((TextView) convertView
					.findViewById(R.id.topic_createdtime));
			holder.sizeView = ((TextView) convertView
					.findViewById(R.id.topics_length));
			holder.expandButton = ((ImageView) convertView
					.findViewById(R.id.expand));
			holder.progressBar = ((ProgressBar) convertView
					.findViewById(R.id.problembar));
			holder.expandPanel = ((LinearLayout) convertView
					.findViewById(R.id.question_solution_list));
			holder.moreButton = ((LinearLayout) convertView
					.findViewById(R.id.more));
			holder.downloadButton = ((LinearLayout) convertView
					.findViewById(R.id.download));
			holder.selectButton = ((LinearLayout) convertView
					.findViewById(R.id.import_btn));
			holder.actionButton = ((LinearLayout) convertView
					.findViewById(R.id.delete_btn));
			holder.saveButton = ((LinearLayout) convertView
					.findViewById(R.id.save));
			convertView.setTag(holder);
		} else {
			holder = (CloudVideoViewHolder) convertView.getTag();
		}

		// The mode is read on every call, so a change to editMode shows only on rows that are
		// bound again.
		if (this.activity.editMode) {
			bindEditItem(holder, position);
		} else {
			bindDetailItem(holder, position);
		}

		return convertView;
	}
}
