/*
 * Supplies the screenshot list rows from the activity's files, reusing row views through a
 * ScreenShotViewHolder kept in each view's tag. editMode picks the bind. Edit rows show a checkbox
 * driven by selectedStates and route clicks to SelectItemClickListener and
 * ScreenShotRowCheckClickListener. Normal rows expand or collapse an operation bar by
 * checkedStates and send clicks to one ScreenShotFileItemClickListener. Both binds fill progress,
 * thumbnail, upload state, mark flag, name, creation time and size.
 */
package com.torlara.truth315.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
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
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

class ScreenShotAdapter extends BaseAdapter {
	final ScreenShotActivity activity;

	Context context;
	TextView titleText;
	View titleBar;
	PopupWindow moreMenu;
	/**
	 * Holds the row bound most recently, and getView reassigns it on every call. Each bind
	 * therefore passes its own holder to the listeners it creates instead of leaving them to read
	 * this field.
	 */
	ScreenShotViewHolder holder;
	Dialog progressDialog;
	View selectBar;
	Button btnSelectAll;
	Button btnDelete;
	Button btnUpload;
	Button btnCancel;

	public ScreenShotAdapter(ScreenShotActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	private void bindEditItem(final ScreenShotViewHolder viewHolder, int position) {
		// In edit mode the expandable part and arrow are hidden whatever checkedStates says, so
		// selection shows only through the checkbox.
		viewHolder.itemView.setVisibility(View.INVISIBLE);
		viewHolder.bottomBar.setVisibility(View.GONE);
		viewHolder.arrowImage.setVisibility(View.GONE);
		viewHolder.checkBox.setVisibility(View.VISIBLE);

		// The check state is set from selectedStates on every bind, because a recycled row would
		// otherwise keep the previous item's check.
		if (this.activity.selectedStates.get(position))
			viewHolder.checkBox.setChecked(true);
		else {
			viewHolder.checkBox.setChecked(false);
		}
		final UploadFile file = (UploadFile) this.activity.files.get(position);
		
		/**
		 * 复选框添加点击事件监听器
		 */
		viewHolder.checkBox.setOnClickListener(new SelectItemClickListener(this,position,viewHolder));
		/**
		 * 文件项添加点击事件监听器
		 */
		viewHolder.itemLayout.setOnClickListener(new ScreenShotRowCheckClickListener(this,position,viewHolder));

		// Progress counts the current block as done. currentBlock 4 of blockCount 10 gives
		// 5*100.0/10 = 50 and the bar shows; currentBlock 9 gives 100 and the bar hides.
		int progress = (int) ((file.getCurrentBlock() + 1) * 100.0 / file.getBlockCount());
		if (progress < 100) {
			viewHolder.progressBar.setProgress(progress);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.progressBar.setProgress(progress);
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		byte[] t = file.getThumbnail();
		// The stored thumbnail bytes are decoded again on every bind.
		Bitmap bitmap = BitmapFactory.decodeByteArray(t, 0, t.length);
		viewHolder.thumbnail.setImageBitmap(bitmap);

		// Status 4 shows the status icon and hides the time text, which still receives the
		// uploaded string.
		if (file.getStatus() == 4) {
			viewHolder.statusIcon.setVisibility(View.VISIBLE);
			viewHolder.timeText.setVisibility(View.INVISIBLE);
			viewHolder.timeText.setText(R.string.uploaded);
		} else {
			viewHolder.statusIcon.setVisibility(View.GONE);
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.timeText.setText(R.string.shot_date);
		}
		if (file.getMarkFlag() == 1)
			viewHolder.moreIcon.setVisibility(View.VISIBLE);
		else
			viewHolder.moreIcon.setVisibility(View.GONE);
		viewHolder.nameText.setText(file.getFileName());
		// sizeText receives the formatted creation time and actionText the formatted file size.
		viewHolder.sizeText.setText(TimeUtil.formatTime(file.getCreateTime(),
				"yyyy-MM-dd HH:mm:ss"));
		viewHolder.actionText
				.setText(CommonUtils.formatFileSize(file.getFileSize()));
	}

	private void bindNormalItem(final ScreenShotViewHolder viewHolder, int position) {
		viewHolder.checkBox.setVisibility(View.GONE);
		viewHolder.arrowImage.setVisibility(View.VISIBLE);
		// checkedStates marks expanded rows: these show the operation bar and a down arrow, while
		// collapsed rows show a right arrow.
		if (this.activity.checkedStates.get(position)) {
			viewHolder.itemView.setVisibility(View.VISIBLE);
			viewHolder.bottomBar.setVisibility(View.VISIBLE);
			viewHolder.arrowImage.setImageResource(R.drawable.arrow_down);
		} else {
			viewHolder.itemView.setVisibility(View.INVISIBLE);
			viewHolder.bottomBar.setVisibility(View.GONE);
			viewHolder.arrowImage.setImageResource(R.drawable.arrow_right);
		}
		final UploadFile file = (UploadFile) this.activity.files.get(position);
		// One listener instance serves the row, the arrow and all three operation panels, so each
		// of them acts on this position.
		ScreenShotFileItemClickListener fileClick=new ScreenShotFileItemClickListener(this,position);
		viewHolder.itemLayout.setOnClickListener(fileClick);
		viewHolder.arrowImage.setOnClickListener(fileClick);
		viewHolder.leftPanel.setOnClickListener(fileClick);
		viewHolder.centerPanel.setOnClickListener(fileClick);
		viewHolder.rightPanel.setOnClickListener(fileClick);

		int progress =  (int) ((file.getCurrentBlock() + 1) * 100.0 / file.getBlockCount());
		if (progress < 100) {
			viewHolder.progressBar.setProgress(progress);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.progressBar.setProgress(progress);
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		byte[] t = file.getThumbnail();
		Bitmap bitmap = BitmapFactory.decodeByteArray(t, 0, t.length);
		viewHolder.thumbnail.setImageBitmap(bitmap);

		if (file.getStatus() == 4) {
			viewHolder.statusIcon.setVisibility(View.VISIBLE);
			viewHolder.timeText.setVisibility(View.INVISIBLE);
			viewHolder.timeText.setText(R.string.uploaded);
		} else {
			viewHolder.statusIcon.setVisibility(View.GONE);
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.timeText.setText(R.string.shot_date);
		}
		if (file.getMarkFlag() == 1)
			viewHolder.moreIcon.setVisibility(View.VISIBLE);
		else
			viewHolder.moreIcon.setVisibility(View.GONE);
		viewHolder.nameText.setText(file.getFileName());
		viewHolder.sizeText.setText(TimeUtil.formatTime(file.getCreateTime(),
				"yyyy-MM-dd HH:mm:ss"));
		viewHolder.actionText
				.setText(CommonUtils.formatFileSize(file.getFileSize()));
	}

	@Override
	public int getCount() {
		return this.activity.files.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are just positions, so they shift when files are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no view to reuse; its subviews are looked up once
		// and cached in the tagged holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.file_item_screenshot2, null);
			this.holder = new ScreenShotViewHolder(this.activity);
			this.holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_fileupload_item);
			this.holder.itemView = convertView
					.findViewById(R.id.ll_upload_item_view);
			this.holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_upload_item_checked);
			this.holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_thumbnails_imageView);
			this.holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.iv_upload_status_icon);
			this.holder.moreIcon = (ImageView) convertView
					.findViewById(R.id.iv_folder_more_imageView);
			this.holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_upload_item_name);
			this.holder.sizeText = (TextView) convertView
					.findViewById(R.id.tv_upload_item_size);
			this.holder.actionText = (TextView) convertView
					.findViewById(R.id.tv_upload_item_percent);
			this.holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_upload_item_time);
			this.holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.iv_upload_item_arrow);
			this.holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_upload_item_progress);
			this.holder.bottomBar = (RelativeLayout) convertView
					.findViewById(R.id.ll_upload_item_sub);
			this.holder.leftPanel = (LinearLayout) convertView
					.findViewById(R.id.ll_file_oper_left);
			this.holder.centerPanel = (LinearLayout) convertView
					.findViewById(R.id.ll_file_oper_center);
			this.holder.rightPanel = (LinearLayout) convertView
					.findViewById(R.id.ll_file_oper_right);
			convertView.setTag(this.holder);
		} else {
			this.holder = (ScreenShotViewHolder) convertView.getTag();
		}
		if (this.activity.editMode)
			bindEditItem(this.holder, position);
		else {
			bindNormalItem(this.holder, position);
		}
		return convertView;
	}
}
