/*
 * Holds one album grid row's image and title views, stored as the row's tag for reuse.
 */
package com.torlara.truth315.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class PortraitAlbumViewHolder {
    ImageView imageView;
    TextView titleView;

    final PortraitAlbumAdapter adapter;

    PortraitAlbumViewHolder(PortraitAlbumAdapter pAdapter) {
        adapter = pAdapter;
    }
}
