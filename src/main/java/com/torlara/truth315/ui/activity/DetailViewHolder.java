package com.torlara.truth315.ui.activity;

import android.widget.TextView;

/**
 * Holds one row's body and time views, kept in the view's tag.
 */
class DetailViewHolder {
    final DetailAdapter adapter;
    TextView title;
    TextView subtitle;

    DetailViewHolder(DetailAdapter detailadapter) {
        super();
        adapter = detailadapter;
    }
}
