/*
 * Caches the child views of one music_item row so VideoListAdapter.getView can rebind a recycled
 * row without repeating findViewById. It is stored as the row view's tag, and its view fields are
 * filled once, when the row is inflated.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class VideoViewHolder {
    final VideoListAdapter adapter;
    RelativeLayout itemLayout;
	CheckBox checkBox;
	ImageView thumbnail;
	ImageView playIcon;
	TextView nameText;
	TextView dateText;
	TextView sizeText;
	ImageView menuIcon;
	ProgressBar progressBar;
	LinearLayout expandedMenu;
    LinearLayout showPopupButton;
    LinearLayout startDownloadButton;
    LinearLayout pauseButton;
    LinearLayout shareButton;
    LinearLayout downloadButton;
    /**
     * This view is shown as VISIBLE while the row's menu is open and INVISIBLE otherwise.
     */
    View overlay;

    VideoViewHolder(VideoListAdapter videoListAdapter) {
        adapter = videoListAdapter;
    }
}
