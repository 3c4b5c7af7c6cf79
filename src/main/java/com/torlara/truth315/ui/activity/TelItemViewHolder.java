/*
 * Groups the views of one TelActivity list row. Only activity is set here, so every view field
 * stays null until other code assigns it.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TelItemViewHolder {
	RelativeLayout itemLayout;

	TextView nameView;

	ImageView fileTypeIcon;

	LinearLayout actionOneLayout;

	ImageView posterView;

	LinearLayout actionTwoLayout;

	TextView timeView;

	TextView sizeView;

	TextView statusView;

	RelativeLayout emptyView;
	CheckBox editCheckBox;
	ImageView stateIcon;
	ProgressBar progressBar;
	ImageView uploadedFlag;
	View maskView;
	LinearLayout actionThreeLayout;

	final TelActivity activity;

	TelItemViewHolder(TelActivity activity) {
		this.activity = activity;
	}
}
