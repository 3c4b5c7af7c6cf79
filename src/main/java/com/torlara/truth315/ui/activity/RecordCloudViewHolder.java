package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one row's child views. actionPanel1 to actionPanel5 hold the download, edit, detail,
 * remove and immediate panels, in that order.
 */
class RecordCloudViewHolder {
	final RecordCloudAdapter adapter;
	RelativeLayout container;
	View selectIcon;
	CheckBox checkBox;
	ImageView icon;
	ImageView statusIcon;
	TextView nameText;
	TextView dateText;
	TextView sizeText;
	ImageView expandIcon;
	ProgressBar progressBar;
	LinearLayout expandPanel;
	LinearLayout actionPanel1;
	LinearLayout actionPanel2;
	LinearLayout actionPanel3;
	LinearLayout actionPanel4;
	LinearLayout actionPanel5;

	RecordCloudViewHolder(RecordCloudAdapter adapter) {
		this.adapter = adapter;
	}
}
