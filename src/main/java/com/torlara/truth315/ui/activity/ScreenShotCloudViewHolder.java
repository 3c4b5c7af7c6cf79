/*
 * Caches the views of one screenshot list row so ScreenShotCloudAdapter looks them up once per
 * inflated row and rebinds them when the row is recycled.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ScreenShotCloudViewHolder {
	
	ScreenShotCloudViewHolder(ScreenShotCloudAdapter _a){this.adapter = _a;}

	RelativeLayout contentLayout;
	View selectOverlay;
	CheckBox checkBox;
	ImageView thumbnail;
	ImageView thumbnailOverlay;
	TextView nameText;
	TextView timeText;
	TextView sizeText;
	ImageView moreButton;
	ProgressBar progressBar;
	LinearLayout selectLayout;
	/**
	 * The five action layouts are found by the ids deleteButton, cancelButton, detailsButton,
	 * pauseButton and startButton, in that order; ScreenShotActionListener dispatches on those
	 * ids.
	 */
	LinearLayout topActionLayout;
	LinearLayout secondActionLayout;
	LinearLayout thirdActionLayout;
	LinearLayout fourthActionLayout;
	LinearLayout fifthActionLayout;
	
	final ScreenShotCloudAdapter adapter;
	
	
}
