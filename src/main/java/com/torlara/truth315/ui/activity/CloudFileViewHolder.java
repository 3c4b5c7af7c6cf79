/*
 * Holds the child views of one inflated cloud-file row, so the adapter can bind a recycled row
 * again without looking them up.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class CloudFileViewHolder {

	public CheckBox checkBox;
	public TextView timeView;
	public ImageView icon;
	public TextView nameView;
	public TextView sizeView;
	final CloudFileAdapter adapter;

	CloudFileViewHolder(CloudFileAdapter adapter) {
		this.adapter = adapter;
	}
}
