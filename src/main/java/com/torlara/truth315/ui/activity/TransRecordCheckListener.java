/*
 * Writes a row checkbox's state into TransRecordAdapter.selected under the position fixed at
 * construction. The adapter creates a new instance on every bind, so the position always matches
 * the row being shown. It fires on user taps and on programmatic setChecked calls alike.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CompoundButton;

class TransRecordCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final TransRecordAdapter adapter;
	private final int position;

	
	TransRecordCheckListener(TransRecordAdapter transrecordadapter, int i)
	{
		super();
		
		adapter = transrecordadapter;
		position = i;
	}

	
	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		if(flag)
		{
			adapter.selected.put(position, true);
		}
		else
		{
			adapter.selected.put(position, false);
		}
	}
}
