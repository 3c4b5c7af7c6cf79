package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the child views of one list_file_item row so recycled rows skip findViewById.
 */
class ViewHolder {

    RelativeLayout contentLayout;
    View selectMask;
    CheckBox checkBox;
    ImageView icon;
    ImageView badge;
    TextView nameText;
    TextView dateText;
    TextView sizeText;
    ImageView expandIcon;
    ProgressBar progressBar;
    LinearLayout expandPanel;
    LinearLayout showPopupButton;
    LinearLayout moreButton;
    LinearLayout tertiaryButton;//分享
    LinearLayout quaternaryButton;//文件处理
    LinearLayout downloadButton;
    final FileListAdapter adapter;

    ViewHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
