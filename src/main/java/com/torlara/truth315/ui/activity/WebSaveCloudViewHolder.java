package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one row's child views, found once at inflation and stored as the row's tag, so rebinding a
 * recycled row skips findViewById.
 */
class WebSaveCloudViewHolder {
	CheckBox checkBox;
	View checkCover;
	RelativeLayout contentLayout;
	LinearLayout copyAction;
	LinearLayout deleteAction;
	LinearLayout downloadAction;
	LinearLayout expandPanel;
	ImageView moreButton;
	LinearLayout moveAction;
	TextView nameText;
	ProgressBar progressBar;
	LinearLayout shareAction;
	ImageView statusIcon;
	TextView sizeText;
	ImageView thumbnail;
	TextView timeText;
	final WebSaveCloudAdapter adapter;

	WebSaveCloudViewHolder(WebSaveCloudAdapter adapter) {
		this.adapter = adapter;
	}
}
