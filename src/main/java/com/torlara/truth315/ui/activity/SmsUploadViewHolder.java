package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches row views for SmsUploadAdapter, so getView can skip findViewById on recycled rows.
 */
class SmsUploadViewHolder
{
   RelativeLayout itemLayout;
   public TextView  phoneView;
   public TextView  nameView;
   public TextView  countView;
   public CheckBox  checkBox;
   final SmsUploadAdapter owner;

   SmsUploadViewHolder(SmsUploadAdapter adapter)
   {
      owner = adapter;
   }
}
