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

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

import java.util.ArrayList;

/**
 * List adapter over CloudFile items with two row layouts chosen by activity.editMode: check mode
 * with a checkbox per row, and normal mode with an expandable action panel. Per-row state is keyed
 * by position, so it stays with the slot, not the item, if the list changes.
 */
class WebSaveCloudAdapter extends BaseAdapter {
	Context context;
	/**
	 * Maps position to expanded. A position never put reads as false.
	 */
	SparseBooleanArray expandedPositions = new SparseBooleanArray();
	SparseBooleanArray checkedItems = new SparseBooleanArray();
	ArrayList items;
	/**
	 * Last position toggled through the more button. -1 means none.
	 */
	int selectedPosition = -1;
	final WebSaveCloudActivity activity;
	PopupWindow popupWindow;
	Button positiveButton;
	Button negativeButton;
	View popupView;

	public WebSaveCloudAdapter(WebSaveCloudActivity activity, Context context, ArrayList items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	/**
	 * Writes false for each current position instead of clearing. Keys at or beyond items.size()
	 * keep their old values.
	 */
	public void collapseAll() {
		for (int i = 0; i < items.size(); i++) {
			expandedPositions.put(i, false);
		}
	}

	public void setExpanded(int position, boolean expanded) {
		expandedPositions.put(position, expanded);
	}

	/**
	 * Clears first, then stores an explicit false for every position from 0 to size-1.
	 */
	public void uncheckAll() {
		checkedItems.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedItems.put(i, false);
		}
	}

	/**
	 * With an empty list nothing ends up checked.
	 */
	public void checkAll() {
		checkedItems.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedItems.put(i, true);
		}
	}

	public SparseBooleanArray getCheckedItems() {
		return checkedItems;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return items.get(index);
	}

	public long getItemId(int id) {
		return id;
	}

	/**
	 * Reuses the ViewHolder stored as convertView's tag when a row is recycled. Every bind sets
	 * all visibilities, images and listeners because a recycled row keeps the previous row's
	 * state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		WebSaveCloudViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(2130903171, null);
			holder = new WebSaveCloudViewHolder(this);
			holder.contentLayout = ((RelativeLayout) convertView.findViewById(2131231429));
			holder.checkCover = convertView.findViewById(2131231391);
			holder.checkBox = ((CheckBox) convertView.findViewById(2131231436));
			holder.thumbnail = ((ImageView) convertView.findViewById(2131231430));
			holder.statusIcon = ((ImageView) convertView.findViewById(2131231431));
			holder.nameText = ((TextView) convertView.findViewById(2131231432));
			holder.timeText = ((TextView) convertView.findViewById(2131231433));
			holder.sizeText = ((TextView) convertView.findViewById(2131231434));
			holder.moreButton = ((ImageView) convertView.findViewById(2131231435));
			holder.progressBar = ((ProgressBar) convertView.findViewById(2131231437));
			holder.expandPanel = ((LinearLayout) convertView.findViewById(2131231438));
			holder.shareAction = ((LinearLayout) convertView.findViewById(2131231439));
			holder.deleteAction = ((LinearLayout) convertView.findViewById(2131231440));
			holder.copyAction = ((LinearLayout) convertView.findViewById(2131231441));
			holder.moveAction = ((LinearLayout) convertView.findViewById(2131231442));
			holder.downloadAction = ((LinearLayout) convertView.findViewById(2131231443));
			convertView.setTag(holder);
		} else {
			holder = (WebSaveCloudViewHolder) convertView.getTag();
		}

		if (activity.editMode) {
			bindCheckMode(holder, position);
		} else {
			bindNormalMode(holder, position);
		}

		return convertView;
	}

	private void bindCheckMode(WebSaveCloudViewHolder holder, int position) {
		// Hides the expand UI so a row recycled from normal mode shows no leftover panel.
		holder.checkCover.setVisibility(View.INVISIBLE);
		holder.expandPanel.setVisibility(View.GONE);
		holder.moreButton.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.VISIBLE);

		if (checkedItems.get(position))
			holder.checkBox.setChecked(true);
		else {
			holder.checkBox.setChecked(false);
		}

		CloudFile item = (CloudFile) items.get(position);
		// Listeners are rebuilt on each bind so they carry this row's position, not the recycled
		// row's old one.
		holder.checkBox.setOnClickListener(new WebSaveCloudCheckBoxClickListener(this, position, holder));
		holder.contentLayout.setOnClickListener(new WebSaveCloudRowCheckClickListener(this, position, holder));

		// The first image is a placeholder. It is replaced by the decoded thumbnail, or by a
		// fallback image when the bytes are null, empty or undecodable.
		holder.thumbnail.setImageResource(2130837688);
		byte[] imageData = ((CloudFile) items.get(position)).getThumbnail();
		if ((imageData != null) && (imageData.length > 0)) {
			Bitmap bMap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			if (bMap != null) {
				holder.thumbnail.setImageBitmap(bMap);
			} else {
				holder.thumbnail.setImageResource(2130837693);
			}
		} else {
			holder.thumbnail.setImageResource(2130837693);
		}

		holder.nameText.setText(item.getName());
		holder.timeText.setText(TimeUtil.formatTime(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
		holder.sizeText.setText(CommonUtils.formatFileSize(item.getSize()));
	}

	private void bindNormalMode(WebSaveCloudViewHolder holder, int position) {
		holder.checkBox.setVisibility(View.GONE);
		holder.moreButton.setVisibility(View.VISIBLE);

		// An expanded row shows the cover and the action panel and switches the more-button icon.
		if (expandedPositions.get(position)) {
			holder.checkCover.setVisibility(View.VISIBLE);
			holder.expandPanel.setVisibility(View.VISIBLE);
			holder.moreButton.setImageResource(2130837709);
		} else {
			holder.checkCover.setVisibility(View.INVISIBLE);
			holder.expandPanel.setVisibility(View.GONE);
			holder.moreButton.setImageResource(2130837708);
		}

		CloudFile item = (CloudFile) items.get(position);

		// One listener per row handles every action view and dispatches on the clicked view's id.
		WebSaveCloudItemActionListener actionListener = new WebSaveCloudItemActionListener(this, position);
		holder.moreButton.setOnClickListener(actionListener);
		holder.shareAction.setOnClickListener(actionListener);
		holder.deleteAction.setOnClickListener(actionListener);
		holder.copyAction.setOnClickListener(actionListener);
		holder.moveAction.setOnClickListener(actionListener);
		holder.downloadAction.setOnClickListener(actionListener);

		holder.thumbnail.setImageResource(2130837688);
		byte[] imageData = ((CloudFile) items.get(position)).getThumbnail();
		if ((imageData != null) && (imageData.length > 0)) {
			Bitmap bMap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			if (bMap != null) {
				holder.thumbnail.setImageBitmap(bMap);
			} else {
				holder.thumbnail.setImageResource(2130837693);
			}
		} else {
			holder.thumbnail.setImageResource(2130837693);
		}

		holder.nameText.setText(item.getName());
		holder.timeText.setText(TimeUtil.formatTime(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
		holder.sizeText.setText(CommonUtils.formatFileSize(item.getSize()));
	}
}
