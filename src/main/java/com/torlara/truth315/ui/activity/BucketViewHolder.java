/*
 * Caches the image and text views of one folder cell, so a recycled cell need not look them up
 * again.
 */
package com.torlara.truth315.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class BucketViewHolder {
	final BucketGridAdapter adapter;
	
	BucketViewHolder(BucketGridAdapter adapter){
		this.adapter = adapter;
	}
	
	ImageView imageView;
	TextView textView;
}
