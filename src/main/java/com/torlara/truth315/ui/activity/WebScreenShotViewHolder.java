/*
 * Plain holder for one screenshot list row's views. WebScreenShotAdapter.getView fills it once and
 * stores it as the row's tag, so recycled rows skip findViewById.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class WebScreenShotViewHolder {
    ImageView arrowView;
    LinearLayout leftLayout;
    ImageView iconView;
    CheckBox checkBox;
    TextView titleText;
    ImageView expandIcon;
    ImageView thumbView;
    /**
     * Shows the formatted creation time; statusText shows the size and dateText the status string.
     */
    TextView sizeText;
    TextView dateText;
    View divider;
    RelativeLayout actionLayout;
    LinearLayout middleLayout;
    RelativeLayout rootLayout;
    LinearLayout rightLayout;
    ProgressBar progressBar;
    TextView statusText;
    final WebScreenShotActivity activity;

    WebScreenShotViewHolder(WebScreenShotActivity activity) {
        super();
        this.activity = activity;
    }
}
