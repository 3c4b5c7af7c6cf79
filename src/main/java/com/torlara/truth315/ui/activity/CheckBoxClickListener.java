package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * Toggles one row's selection from its checkbox and keeps the select-all box in step.
 */
class CheckBoxClickListener implements View.OnClickListener {

    private final ViewHolder holder;
    private final int position;
    final FileListAdapter adapter;

    public CheckBoxClickListener(FileListAdapter adapter, int position, ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        //选中则不选择
        if (adapter.selectedItems.get(position)) {
            adapter.selectedItems.put(position, false);
            holder.checkBox.setChecked(false);
            // Any deselection unchecks select-all. Selecting checks it only once every row is
            // selected.
            adapter.activity.selectAllCheckBox.setChecked(false);
            //未选中则选中
        } else {
            adapter.selectedItems.put(position, true);
            holder.checkBox.setChecked(true);
            if (adapter.activity.isAllSelected()) {
                adapter.activity.selectAllCheckBox.setChecked(true);
            }
        }
    }
}
