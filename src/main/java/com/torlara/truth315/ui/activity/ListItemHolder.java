package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's views together with the AlbumFileAdapter that owns them.
 */
class ListItemHolder {
    ImageView icon;
    CheckBox checkBox;
    TextView nameText;
    final AlbumFileAdapter adapter;

    ListItemHolder(AlbumFileAdapter adapter) {
        this.adapter = adapter;
    }
}
