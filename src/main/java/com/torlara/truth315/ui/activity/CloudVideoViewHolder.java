/*
 * Caches the child views of one video row so that CloudVideoAdapter.getView can rebind a recycled
 * row without looking them up again. The adapter fills every view field once, when it inflates the
 * row, and stores the holder as the view's tag.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CloudVideoViewHolder {
	View selectOverlay;
	CheckBox checkBox;
	LinearLayout downloadButton;
	TextView dateView;
	LinearLayout expandPanel;
	ImageView expandButton;
	LinearLayout actionButton;
	ProgressBar progressBar;
	LinearLayout moreButton;
	RelativeLayout itemLayout;
	ImageView statusIcon;
	TextView sizeView;
	LinearLayout saveButton;
	LinearLayout selectButton;
	TextView titleView;
	ImageView thumbnail;
	final CloudVideoAdapter adapter;

	CloudVideoViewHolder(CloudVideoAdapter adapter) {
		this.adapter = adapter;
	}
}
