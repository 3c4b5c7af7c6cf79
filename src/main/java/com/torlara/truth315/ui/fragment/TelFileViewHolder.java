package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
 * inflated.
 */
class TelFileViewHolder {
    final TelFileFragment fragment;

    RelativeLayout container;
    View selectedOverlay;
    ImageView icon;
    ImageView doneIcon;
    ImageView lockIcon;
    TextView nameText;
    TextView sizeText;
    TextView durationText;
    TextView statusText;
    ImageView checkIcon;
    ProgressBar progressBar;
    RelativeLayout selectionBar;
    LinearLayout deleteLayout;
    LinearLayout editLayout;
    LinearLayout uploadLayout;

    TelFileViewHolder(TelFileFragment fragment) {
        this.fragment = fragment;
    }
}
