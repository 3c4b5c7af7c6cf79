/*
 * Caches a child row's views after one lookup so getChildView can rebind a recycled row, and
 * ChildActionListener writes status changes straight into statusIcon and progressText.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下载列表Item 对应的布局对象
 *
 */
class ViewHolder {
	public ImageView actionIcon;
	public LinearLayout actionLayout;
	public View divider;
	public ImageView icon;
	public RelativeLayout itemLayout;
	public TextView nameText;
	public TextView progressText;
	public TextView sizeText;
	public ImageView statusIcon;
	public TextView totalSizeText;
	final DownloadFragment fragment;

	ViewHolder(DownloadFragment paramDownloadFragment) {
		this.fragment = paramDownloadFragment;
	}
}
