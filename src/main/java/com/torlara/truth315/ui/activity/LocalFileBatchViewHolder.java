/*
 * Holds the child views of one file row so LocalFileBatchAdapter can rebind a recycled row. The
 * adapter assigns every public field right after it inflates the row.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class LocalFileBatchViewHolder
{
    public CheckBox checkBox;
    public ImageView iconView;
    public TextView nameText;
    public ImageView uploadedIcon;
    public TextView dateText;
    public TextView sizeText;
    public TextView statusText;
    final LocalFileBatchAdapter adapter;

    LocalFileBatchViewHolder(LocalFileBatchAdapter adapter) 
    {
		this.adapter = adapter;
	}
    
}
