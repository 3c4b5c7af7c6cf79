/*
 * Toggles a row's checkbox when the row itself is clicked in the batch-handling list. The
 * checkbox's own TransRecordCheckListener, attached in TransRecordAdapter.getView, then writes the
 * new state into the adapter's selection.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.torlara.truth315.R;

class ItemClickListener implements AdapterView.OnItemClickListener 
{
	final TransRecordBatchHandleActivity activity;

	
	ItemClickListener(TransRecordBatchHandleActivity transrecordbatchhandleactivity)
	{
		super();
		
		activity = transrecordbatchhandleactivity;
	}

	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.item_transrecord_checkbox);
		// The current state is read from the adapter's selection rather than from the checkbox,
		// and the checkbox is set to the opposite.
		if(activity.recordAdapter.getSelected().get(position))
		{
			checkBox.setChecked(false);
		}
		else
		{
			checkBox.setChecked(true);
		}
	}
}
