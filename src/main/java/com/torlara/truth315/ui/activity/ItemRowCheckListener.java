/*
 * Toggles one row's check state when the whole row is tapped in edit mode, keeping the adapter's
 * checkedItems, the row's CheckBox and the activity's select-all box in step.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class ItemRowCheckListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    private final int position;
    private final VideoViewHolder holder;

    ItemRowCheckListener(VideoListAdapter videoListAdapter, int pos, VideoViewHolder videoViewHolder) {
        adapter = videoListAdapter;
        position = pos;
        holder = videoViewHolder;
    }

    @Override
    public void onClick(View view) {
        // SparseBooleanArray.get returns false for a position that was never put, so an untouched
        // row counts as unchecked and becomes checked on its first tap.
        if (adapter.checkedItems.get(position)) {
            adapter.checkedItems.put(position, false);
            holder.checkBox.setChecked(false);
            // Unchecking any single row always clears select-all.
            adapter.activity.selectAllCheckBox.setChecked(false);
        } else {
            adapter.checkedItems.put(position, true);
            holder.checkBox.setChecked(true);
            if (adapter.activity.isAllSelected()) {
                adapter.activity.selectAllCheckBox.setChecked(true);
            }
        }
    }
}
