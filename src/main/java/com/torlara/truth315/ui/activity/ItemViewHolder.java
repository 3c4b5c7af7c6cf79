/*
 * Caches the views of one email file row so that a recycled row can be filled without looking each
 * view up again. It keeps a reference to its EmailFileAdapter.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemViewHolder {
	final EmailFileAdapter adapter;

	ImageView typeIcon;
	TextView nameText, sizeText, dateText;
	CheckBox checkBox;

	RelativeLayout container;
	LinearLayout clearLayout, selectLayout, menuLayout;
	LinearLayout contentLayout;

	LinearLayout footerLayout;
	LinearLayout hintLayout;

	ProgressBar progressBar;
	ImageView statusIcon;
	ImageView thumbImage;

	View itemView;

	ItemViewHolder(EmailFileAdapter adapter) {
		this.adapter = adapter;
	}
}
