package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 上传列表Item 对应的布局对象
 *
 */
class Tag2Watcher {
	public ImageView fileIconView;
	public ImageView statusIconView;
	public TextView percentView;
	public TextView fileNameView;
	public TextView fileSizeView;
	public RelativeLayout rightElement;
	public TextView fileTimeView;
	public ImageView checkedIconView;
	public LinearLayout popupLayout;
	public View divideLine;
	/**
	 * Stored as the row view's tag; UploadListAdapter sets its fields when the row is first inflated.
	 */
	final UploadFragment uploadFragment;

	Tag2Watcher(UploadFragment uploadFragment) {
		this.uploadFragment = uploadFragment;
	}
}
