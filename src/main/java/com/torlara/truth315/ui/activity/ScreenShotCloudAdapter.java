/*
 * Backs the screenshot cloud file list, binding each row either as a selectable row in the
 * activity's edit mode or as a normal row with an expandable action bar. Per-row state sits in two
 * SparseBooleanArray maps keyed by position: checkedItems for edit-mode selection and
 * expandedItems for open action bars, with selectedPosition naming the last toggled row. The row
 * listeners read and write these fields directly, and getView attaches fresh listeners on every
 * call.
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

class ScreenShotCloudAdapter extends BaseAdapter {
	
	public ScreenShotCloudAdapter(ScreenShotCloudActivity a,Context ctx, ArrayList items){
		this.cloudActivity = a;
		this.context = ctx;
		this.items = items;
	}
	
	/**
	 * Edit-mode binding hides the action bar and more button, shows the checkbox, and sends taps
	 * on both the checkbox and the row body to the same toggle logic.
	 */
	private void bindSelectView(final ScreenShotCloudViewHolder h,int position) {
		h.selectOverlay.setVisibility(View.INVISIBLE);
		h.selectLayout.setVisibility(View.GONE);
		h.moreButton.setVisibility(View.GONE);
		h.checkBox.setVisibility(View.VISIBLE);
		// A position never written reads as false, so unset rows show unchecked.
		if (checkedItems.get(position)) {
			h.checkBox.setChecked(true);
		} else {
			h.checkBox.setChecked(false);
		}
		CloudFile info = (CloudFile)items.get(position);
		h.checkBox.setOnClickListener(new ScreenShotCheckClickListener(this,position, h));
		h.contentLayout.setOnClickListener(new ScreenShotRowClickListener(this,position, h));
		// Every branch below replaces this placeholder: with the decoded bitmap, or with the
		// broken-image drawable when the bytes are null, empty or not decodable.
		h.thumbnail.setImageResource(R.drawable.pic_info);
		byte[] thumb = ((CloudFile)items.get(position)).getThumbnail();
		Bitmap thumbbmp = null;
		if(thumb!=null && thumb.length>0){
			thumbbmp = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
			if(thumbbmp!=null){
				h.thumbnail.setImageBitmap(thumbbmp);
			}else{
				h.thumbnail.setImageResource(R.drawable.pic_broken);
			}
		}else{
			h.thumbnail.setImageResource(R.drawable.pic_broken);
		}
		h.nameText.setText(info.getFileName());
		// Times use a fixed year-month-day, 24-hour pattern.
		h.timeText.setText(TimeUtil.formatTime(info.getTime(),"yyyy-MM-dd HH:mm:ss"));
		h.sizeText.setText(CommonUtils.formatFileSize(info.getFileSize()));
	}
	
	/**
	 * Normal binding shows the more button and shows the action bar and overlay only for rows
	 * marked in expandedItems, swapping the more icon to match.
	 */
	private void bindNormalView(final ScreenShotCloudViewHolder h,int position) {
		h.checkBox.setVisibility(View.GONE);
		h.moreButton.setVisibility(View.VISIBLE);
		if (expandedItems.get(position)) {
			h.selectOverlay.setVisibility(View.VISIBLE);
			h.selectLayout.setVisibility(View.VISIBLE);
			h.moreButton.setImageResource(R.drawable.pic_more2);
		} else {
			h.selectOverlay.setVisibility(View.INVISIBLE);
			h.selectLayout.setVisibility(View.GONE);
			h.moreButton.setImageResource(R.drawable.pic_more1);
		}

		CloudFile info = (CloudFile)items.get(position);
		
		// One listener serves the more button and all five action layouts, dispatching by view id.
		ScreenShotActionListener listener = new ScreenShotActionListener(this,position);
		h.moreButton.setOnClickListener(listener);
		h.topActionLayout.setOnClickListener(listener);
		h.secondActionLayout.setOnClickListener(listener);
		h.thirdActionLayout.setOnClickListener(listener);
		h.fourthActionLayout.setOnClickListener(listener);
		h.fifthActionLayout.setOnClickListener(listener);
		
		h.thumbnail.setImageResource(R.drawable.pic_info);
		byte[] thumb = ((CloudFile)items.get(position)).getThumbnail();
		Bitmap thumbbmp = null;
		if(thumb!=null && thumb.length>0){
			thumbbmp = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
			if(thumbbmp!=null){
				h.thumbnail.setImageBitmap(thumbbmp);
			}else{
				h.thumbnail.setImageResource(R.drawable.pic_broken);
			}
		}else{
			h.thumbnail.setImageResource(R.drawable.pic_broken);
		}
		h.nameText.setText(info.getFileName());
		h.timeText.setText(TimeUtil.formatTime(info.getTime(),"yyyy-MM-dd HH:mm:ss"));
		h.sizeText.setText(CommonUtils.formatFileSize(info.getFileSize()));
	}

	/**
	 * Collapses every row by writing false for each index; selectedPosition keeps its value.
	 */
	public void deselectAll() {
		for (int i = 0; i < items.size(); i++) {
			expandedItems.put(i,false);
		}
	}

	public void setItemExpanded(int position, boolean selected) {
		expandedItems.put(position,selected);
	}

	/**
	 * Writing an explicit false for every index, not just clearing, makes the map's size equal the
	 * item count.
	 */
	public void clearChecked() {
		checkedItems.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedItems.put(i, false);
		}
	}

	/**
	 * Marks every current item checked; items added later read as unchecked until set.
	 */
	public void checkAll() {
		checkedItems.clear();
		for (int i = 0; i < items.size(); i++) {
			checkedItems.put(i, true);
		}
	}

	/**
	 * Returns the field itself, so callers see later changes and their changes reach the adapter.
	 */
	public SparseBooleanArray getCheckedItems() {
		return checkedItems;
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
		return position;
	}

	/**
	 * 构建列表中的每一个项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScreenShotCloudViewHolder h = null;
		if (convertView == null) {
			// Inflating with a null parent means the root's layout parameters from XML are not
			// applied.
			convertView = cloudActivity.getLayoutInflater().inflate(R.layout.screen_shot_item, null);
			h = new ScreenShotCloudViewHolder(this);
			h.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
			h.selectOverlay = convertView.findViewById(R.id.selectOverlay);
			h.checkBox = (CheckBox) convertView.findViewById(R.id.fileCheckBox);
			h.thumbnail = (ImageView) convertView.findViewById(R.id.thumbImageView);
			h.thumbnailOverlay = (ImageView) convertView.findViewById(R.id.thumbImageViewOverlay);
			h.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
			h.timeText = (TextView) convertView.findViewById(R.id.timeTextView);
			h.sizeText = (TextView) convertView.findViewById(R.id.sizeTextView);
			h.moreButton = (ImageView) convertView.findViewById(R.id.moreImageView);
			h.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			h.selectLayout = (LinearLayout) convertView.findViewById(R.id.buttonLayout);
			h.topActionLayout = (LinearLayout) convertView.findViewById(R.id.deleteButton);
			h.secondActionLayout = (LinearLayout) convertView.findViewById(R.id.cancelButton);
			h.thirdActionLayout = (LinearLayout) convertView.findViewById(R.id.detailsButton);
			h.fourthActionLayout = (LinearLayout) convertView.findViewById(R.id.pauseButton);
			h.fifthActionLayout = (LinearLayout) convertView.findViewById(R.id.startButton);
			convertView.setTag(h);
		} else {
			h = (ScreenShotCloudViewHolder) convertView.getTag();
		}

		// The mode is read on each bind, so switching isEditMode needs a notifyDataSetChanged
		// before the visible rows change.
		if (cloudActivity.isEditMode) {
			bindSelectView(h, position);
		} else {
			bindNormalView(h, position);
		}

		return convertView;
	}

	Context context;
	ArrayList items;
	SparseBooleanArray expandedItems = new SparseBooleanArray();
	SparseBooleanArray checkedItems = new SparseBooleanArray();
	/**
	 * -1 means no row has been toggled yet; toggleExpanded relies on this to skip collapsing a
	 * previous row.
	 */
	int selectedPosition = -1;
	/**
	 * ScreenShotActionListener creates and assigns these popup fields when a delete is requested.
	 */
	View popupContent;
	PopupWindow popupWindow;
	Button confirmButton;
	Button cancelButton;
	
	final ScreenShotCloudActivity cloudActivity;

}
