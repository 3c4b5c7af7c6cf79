/*
 * Links a select-all toggle to LocalFileBatchAdapter. Checking it sets every position in the
 * adapter's checkedStates to true, and unchecking sets them all to false. Then
 * notifyDataSetChanged makes visible rows reread the map in getView.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.widget.CompoundButton;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener
{
    final LocalFileBatchHandleActivity activity;
    
    SelectAllListener(LocalFileBatchHandleActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * 设置所有条目的选中状态
     * 
     * @param isSelected
     *            true全选，false不选
     */
    private void setAllChecked(boolean isSelected)
    {
        if (isSelected)
        {
            SparseBooleanArray positionAtCheckedState = activity.fileAdapter.getCheckedStates();
            // The loop writes keys 0 to size-1, so it covers every row only when the map holds
            // contiguous keys from 0, as resetChecked leaves it.
            for (int i = 0; i < positionAtCheckedState.size(); i++)
            {
                positionAtCheckedState.put(i, true);
            }
        }
        else
        {
            SparseBooleanArray positionAtCheckedState = activity.fileAdapter.getCheckedStates();
            for (int i = 0; i < positionAtCheckedState.size(); i++)
            {
                positionAtCheckedState.put(i, false);
            }
        }
        // The visible checkboxes change only after this notify, which makes getView run again.
        activity.fileAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        setAllChecked(isChecked);
    }
}
