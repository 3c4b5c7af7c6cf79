package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one file row's views together with the UploadFileAdapter that owns them.
 */
class FileItemHolder {
    public TextView nameText;
    public CheckBox checkBox;
    public ImageView thumbnail;
    public ImageView actionIcon;
    final UploadFileAdapter adapter;

    FileItemHolder(UploadFileAdapter adapter) {
        this.adapter = adapter;
    }
}
