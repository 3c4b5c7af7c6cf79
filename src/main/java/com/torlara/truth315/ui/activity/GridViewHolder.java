/*
 * Holds the image, check box and title views of one grid cell, so VideoGridAdapter can reuse a
 * recycled cell through its view tag.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class GridViewHolder {
	final VideoBrowseGroupActivity activity;
	ImageView image;  
	CheckBox checkBox;  
	TextView title;
	
	GridViewHolder(VideoBrowseGroupActivity activity){
		this.activity = activity;
	}
}
