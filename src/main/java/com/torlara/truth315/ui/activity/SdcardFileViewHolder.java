/*
 * Holds the views of one SD card file row so SdcardFileAdapter can reuse them through the row's
 * tag.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SdcardFileViewHolder {

	SdcardFileViewHolder(SdcardFileAdapter _a){
		this.adapter = _a;
	}
	
	public CheckBox checkBox;
	public ImageView iconView;
	public TextView nameText;
	public ImageView statusIcon;
	
	final SdcardFileAdapter adapter;

}
