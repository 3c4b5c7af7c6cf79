/*
 * Caches a tag row's name TextView so a recycled row does not need findViewById again.
 */
package com.torlara.truth315.ui.activity;

import android.widget.TextView;

class TagEditViewHolder {
	TextView nameView;
	final TagEditActivity activity;
	TagEditViewHolder(TagEditActivity tagEditActivity) {
		this.activity = tagEditActivity;
	}
}
