/*
 * Caches the child views of one transfer-record row. TransRecordAdapter.getView fills it once and
 * stores it as the row's tag so that recycled rows skip findViewById.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class TransRecordViewHolder
{
	final TransRecordAdapter adapter;	
	public CheckBox checkBox;	
	public ImageView icon;	
	public TextView nameText;
	public TextView sizeText;
	public TextView progressText;


	TransRecordViewHolder(TransRecordAdapter transrecordadapter)
	{
		super();
		
		adapter = transrecordadapter;
	}

}
