package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one row's views. The constructor sets only the activity, so every view field starts null
 * until assigned.
 */
class ItemViewHolder4 {
	RelativeLayout itemContainer;

	TextView nameText;

	ImageView typeIcon;

	LinearLayout toolbarPanel;

	ImageView moreIcon;

	LinearLayout bottomPanel;

	TextView titleText;

	TextView selectorText;

	TextView clearButton;

	RelativeLayout emptyView;
	CheckBox checkBox;
	ImageView stateIcon;
	ProgressBar progressBar;
	ImageView shareIcon;
	View maskView;
	LinearLayout uploadPanel;

	final TelActivity activity;

	ItemViewHolder4(TelActivity activity) {
		this.activity = activity;
	}
}
