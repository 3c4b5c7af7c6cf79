/*
 * Holds the views of one photo list row. PhotoItemClickListener changes selectBar, operationBar
 * and pullIcon through the adapter's holder when a row is expanded or collapsed.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PhotoViewHolder {
	RelativeLayout itemLayout;
	View selectBar;
	RelativeLayout operationBar;
	ImageView thumbnail;
	TextView nameText;
	TextView timeText;
	ImageView statusIcon;
	ProgressBar progressBar;
	TextView statusText;
	TextView sizeText;
	ImageView pullIcon;
	LinearLayout actionsLayout;
	LinearLayout uploadLayout;
	LinearLayout deleteLayout;
	ImageView deleteIcon;
	CheckBox selectCheckBox;

	final PhotoFragment fragment;

	PhotoViewHolder(PhotoFragment f) {
		fragment = f;
	}
}
