package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one download row. The fields are filled in by whatever code inflates the row.
 */
class DownloadItemHolder {
	final VideoFragment videoFragment;

	RelativeLayout itemLayout;
	ImageView statusIcon;
	TextView nameText;
	TextView sizeText;
	View divider;
	TextView timeText;
	TextView statusText;
	ProgressBar progressBar;
	ImageView thumbView;
	CheckBox checkBox;
	RelativeLayout actionLayout;
	LinearLayout leftLayout;
	LinearLayout rightLayout;
	ImageView arrowIcon;
	ImageView moreIcon;
	LinearLayout bottomLayout;

	DownloadItemHolder(VideoFragment videoFragment) {
		this.videoFragment = videoFragment;
	}
}
