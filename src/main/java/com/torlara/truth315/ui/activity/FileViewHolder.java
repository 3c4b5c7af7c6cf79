package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches a row's views so that a recycled row skips findViewById. popupButton, uploadButton and
 * downloadButton are action_one, action_two and action_five.
 */
class FileViewHolder {
    final SmsUploadCloudAdapter adapter;
    RelativeLayout root; 
    View checkContainer;
    CheckBox checkBox; 
    ImageView icon;
    ImageView statusIcon;
    TextView nameText; 
    TextView timeText;
    TextView sizeText;
    ImageView expandIcon; 
    ProgressBar progressBar; 
    LinearLayout expandPanel;
    LinearLayout popupButton;
    LinearLayout uploadButton; 
    LinearLayout actionItemThree;
    LinearLayout actionItemFour;
    LinearLayout downloadButton;
    
    FileViewHolder(SmsUploadCloudAdapter filelistadapter2) {
        super();
        adapter = filelistadapter2;
    }
}
