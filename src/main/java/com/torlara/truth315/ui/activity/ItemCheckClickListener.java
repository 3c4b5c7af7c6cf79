package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Same toggle as the checkbox, for taps on the row body. The selection map stays the single source
 * of state.
 */
class ItemCheckClickListener implements View.OnClickListener{
    private final ViewHolder holder;
    private final int position;
    final FileListAdapter adapter;

    public ItemCheckClickListener(FileListAdapter adapter, int position, ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        // The stored flag for the captured position decides the new state, not the checkbox's own
        // state.
        if (adapter.selectedItems.get(position)) {
            adapter.selectedItems.put(position, false);
            holder.checkBox.setChecked(false);
            adapter.activity.selectAllCheckBox.setChecked(false);

        } else {
            adapter.selectedItems.put(position, true);
            holder.checkBox.setChecked(true);
            if (adapter.activity.isAllSelected()) {
                adapter.activity.selectAllCheckBox.setChecked(true);
            }
        }
    }
}
