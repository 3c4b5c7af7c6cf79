/*
 * Caches the views of one record row so they are looked up once and then reused, for example by
 * the row listeners that receive this holder.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RecordViewHolder {
    
    TextView nameText;
    
    TextView dateText;
    
    TextView statusText;
    
    ImageView iconFirst;
    
    ImageView iconSecond;
    
    ImageView iconThird;
    
    ImageView actionIcon;
    
    ProgressBar progressBar;
    
    TextView sizeText;
    
    View itemView;
    
    final RecordActivity recordActivity;
    
    RelativeLayout itemLayout;
    
    LinearLayout menuLayout;
    
    LinearLayout infoLayout;
    
    LinearLayout bottomLayout;
    
    RelativeLayout selectBar;
    
    CheckBox checkBox;
    
    /**
     * The constructor only stores the activity, so every view field stays null until the code that
     * binds the row assigns it.
     */
    RecordViewHolder(RecordActivity activity) {
        recordActivity = activity;
    }
    
}
