package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one row's child views, created once per inflated row and kept as its tag so recycled rows
 * skip the lookups.
 */
class PhotoCloudViewHolder {

	final PhotoCloudAdapter adapter;
	RelativeLayout rowLayout; // row Layout
	View openView; // shown only when the item is expanded
	CheckBox selectBox; // the checkbox for the select mode to select the items
	ImageView thumbnail; // the thumbnail for the item
	ImageView videoIcon;
	TextView nameText; // the file name
	TextView timeText; // the file time
	TextView sizeText; // the file size
	ImageView expandButton; // the expand button for the list item
	ProgressBar progressBar;

	/**
	 * actionLayout holds the row's action buttons and is visible only while the row is expanded in
	 * normal mode.
	 */
	LinearLayout actionLayout;
	LinearLayout deleteButton;
	LinearLayout detailButton;
	LinearLayout downloadButton;
	LinearLayout uploadMetaButton;
	LinearLayout farDownloadButton;

	PhotoCloudViewHolder(PhotoCloudAdapter adapter) {
		this.adapter = adapter;
	}
}
