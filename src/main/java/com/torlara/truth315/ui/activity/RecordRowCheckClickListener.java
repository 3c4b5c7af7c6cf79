/*
 * Toggles the selection mark of one row when it is clicked, keeping the row's checkbox and the
 * select-all checkbox in step with activity.selectedStates.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class RecordRowCheckClickListener implements View.OnClickListener {
    
    private final int position;
    private final RecordViewHolder holder;
    
    final RecordListAdapter owner;
    
    RecordRowCheckClickListener(RecordListAdapter recordListAdapter, int position, RecordViewHolder holder) {
        owner = recordListAdapter;
        this.position = position;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        // Clearing any row always unchecks select-all. Marking a row checks select-all only when
        // allChecked() then returns true.
        if (owner.activity.selectedStates.get(position)) {
            owner.activity.selectedStates.put(position, false);
            holder.checkBox.setChecked(false);
            owner.activity.selectAllCheckBox.setChecked(false);
        } else {
            owner.activity.selectedStates.put(position, true);
            holder.checkBox.setChecked(true);
            if (owner.activity.allChecked()) {
                owner.activity.selectAllCheckBox.setChecked(true);
            }
        }
    }
    
}
