/*
 * Caches every view of one row in the video fragment's list, from its texts and thumbnail to its
 * check box, progress bar and action area with delete, edit and upload entries, together with the
 * owning fragment.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DownloadItemHolder {
	final VideoFragment videoFragment;

	RelativeLayout itemLayout;
	ImageView passedIcon;
	TextView nameText;
	TextView sizeText;
	View divider;
	TextView dateText;
	TextView typeText;
	ProgressBar progressBar;
	ImageView thumbnailView;
	CheckBox checkBox;
	RelativeLayout actionLayout;
	LinearLayout deleteLayout;
	LinearLayout editLayout;
	ImageView newIcon;
	ImageView moreButton;
	LinearLayout uploadLayout;

	DownloadItemHolder(VideoFragment videoFragment) {
		this.videoFragment = videoFragment;
	}
}
