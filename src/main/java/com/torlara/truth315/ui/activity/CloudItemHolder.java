/*
 * Holds the child views of one inflated cloud file row so a reused row can be rebound without
 * looking its views up again. CloudAdapter.getView fills the holder once and stores it as the
 * row's view tag.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CloudItemHolder {
	
	RelativeLayout rootLayout;
	View maskView;
	CheckBox checkBox;
	ImageView thumbView;
	ImageView statusIcon;
	TextView nameText;
	TextView timeText;
	TextView sizeText;
	ImageView expandIcon;
	ProgressBar progressBar;
	final CloudAdapter adapter;
	LinearLayout expandPanel;
	LinearLayout moreButton;
	LinearLayout editButton;
	LinearLayout shareButton;
	LinearLayout renameButton;
	LinearLayout downloadButton;

	CloudItemHolder(CloudAdapter adapter) {
		this.adapter = adapter;
	}
}
