/*
 * Writes one row's checkbox state into LocalFileBatchAdapter.checkedStates. The key is the row
 * position fixed when getView created the listener.
 */
package com.torlara.truth315.ui.activity;

import android.widget.CompoundButton;

class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    private final int position;
    final LocalFileBatchAdapter adapter;

    ItemCheckedListener(LocalFileBatchAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Both branches store an explicit value, so an unchecked row keeps an entry set to false.
        if (isChecked)
        { // 选中
            adapter.checkedStates.put(position, true);
        }
        else
        { // 未选中
            adapter.checkedStates.put(position, false);
        }
    }
}
