/*
 * Holds the widgets of one row in the cloud file list, together with a link to its
 * FileUploadCloudAdapter.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Per-row view holder for FileUploadCloudAdapter. The adapter fills and reads these fields for one row
 * view.
 */
class FileUploadCloudViewHolder {

	final FileUploadCloudAdapter cloudFileAdapter2;

	FileUploadCloudViewHolder(FileUploadCloudAdapter cloudFileAdapter2) {
		super();
		this.cloudFileAdapter2 = cloudFileAdapter2;
	}

	/**
	 * The constructor sets only the adapter link, so every widget field below stays null until the
	 * adapter assigns it.
	 */
	RelativeLayout rootLayout;
	TextView nameText;
	TextView sizeText;
	TextView statusText;
	ProgressBar progressBar;
	ImageView icon;
	ImageView actionIcon;
	ImageView arrowIcon;
	CheckBox checkBox;
	View itemView;
	LinearLayout detailLayout1;
	LinearLayout detailLayout2;
	LinearLayout detailLayout3;
	LinearLayout detailLayout4;
	LinearLayout detailLayout5;
	LinearLayout detailLayout6;

	
}
