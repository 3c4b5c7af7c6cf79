/*
 * Caches the thumbnail, checkbox and name views of one album grid cell, so a recycled cell can be
 * refilled without looking them up again.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

// 优化listView的item
class PhotoViewHolder {
	final PhotoBrowseGroupActivity activity;
	PhotoViewHolder(PhotoBrowseGroupActivity activity) {
		this.activity = activity;
	}
	ImageView imageView;
	CheckBox checkBox;
	TextView textView;
}
