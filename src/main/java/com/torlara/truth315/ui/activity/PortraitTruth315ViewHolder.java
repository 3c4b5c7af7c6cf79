/*
 * Caches one truth315 grid row's image and name views, kept as the row view's tag.
 */
package com.torlara.truth315.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class PortraitTruth315ViewHolder {
    ImageView imageView;
    TextView textView;
    final PortraitTruth315Adapter adapter;

    PortraitTruth315ViewHolder(PortraitTruth315Adapter pAdapter) {
        adapter = pAdapter;
    }
}
