package com.torlara.truth315.ui.activity;

import android.widget.TextView;

/**
 * Caches the name view of one tag row, so a recycled row skips the lookup.
 */
class TagViewHolder {
	
	final CloudTagEditActivity activity;
	
	TagViewHolder(CloudTagEditActivity activity) {
		this.activity = activity;
	}
	
	TextView nameView;
}
