/*
 * Holds the views of one local screenshot row so that listeners can reach them directly, along
 * with the owning ScreenShotActivity.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ScreenShotViewHolder{
	final ScreenShotActivity activity;
	TextView nameText;
	TextView sizeText;
	TextView timeText;
	TextView actionText;
	ImageView thumbnail;
	RelativeLayout itemLayout;
	LinearLayout rightPanel;
	LinearLayout centerPanel;
	LinearLayout leftPanel;
	ProgressBar progressBar;
	ImageView statusIcon;
	CheckBox checkBox;
	ImageView arrowImage;
	/**
	 * bottomBar, arrowImage and itemView are shown or hidden by ScreenShotFileItemClickListener
	 * when a row's panel opens or closes.
	 */
	RelativeLayout bottomBar;
	View itemView;
	ImageView moreIcon;
	
	ScreenShotViewHolder(ScreenShotActivity activity){
		this.activity = activity;
	}
}
