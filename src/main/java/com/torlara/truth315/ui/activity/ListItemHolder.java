package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's views together with the CheckableListAdapter that owns them.
 */
class ListItemHolder {
    ImageView icon;
    CheckBox checkBox;
    TextView nameText;
    final CheckableListAdapter adapter;

    ListItemHolder(CheckableListAdapter adapter) {
        this.adapter = adapter;
    }
}
