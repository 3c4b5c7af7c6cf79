/*
 * Select-all handler for the batch list. It sets every existing selection entry to the checkbox
 * state and then calls notifyDataSetChanged so the visible rows redraw their boxes. Only keys
 * 0..size()-1 are written, so it covers the whole list only after clearSelection has added one
 * entry per record. An empty selection changes nothing except triggering the refresh.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.widget.CompoundButton;

class TransRecordSelectAllListener implements CompoundButton.OnCheckedChangeListener 
{
	final TransRecordBatchHandleActivity activity;
	
	TransRecordSelectAllListener(TransRecordBatchHandleActivity transrecordbatchhandleactivity) 
	{
		super();
		
		activity = transrecordbatchhandleactivity;
	}


    private void selectAll(boolean flag)
    {
    	if(flag)
    	{
    		SparseBooleanArray selected = activity.recordAdapter.getSelected();
    		for(int i = 0; i < selected.size(); i++)
    		{
    			selected.put(i, true);
    		}
    	}
    	else
    	{
    		SparseBooleanArray selected = activity.recordAdapter.getSelected();
    		for(int i = 0; i < selected.size(); i++)
    		{
    			selected.put(i, false);
    		}
    	}
    	
    	// Row checkboxes only reflect the selection when getView runs, so without this refresh the
    	// screen would show stale ticks.
    	activity.recordAdapter.notifyDataSetChanged();
    }
    
    
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        selectAll(flag);
    }
}
