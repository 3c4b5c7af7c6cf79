/*
 * Caches the four views of one recent-call row, which RecentAdapter.getView fills and reuses.
 */
package com.torlara.truth315.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class RecentViewHolder {
	TextView nameText;
	TextView numberText;
	TextView detailText;
	ImageView callButton;

	final RecentlyFragment fragment;

	RecentViewHolder(RecentlyFragment f) {
		fragment = f;
	}
}
