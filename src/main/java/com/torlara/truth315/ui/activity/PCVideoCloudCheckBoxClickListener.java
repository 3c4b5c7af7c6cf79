/*
 * Handles taps on a row's CheckBox in edit mode by flipping that position in the adapter's
 * checkedItems and mirroring the result onto the box and the activity's select-all box.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class PCVideoCloudCheckBoxClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    private final VideoViewHolder holder;
    private final int position;

    PCVideoCloudCheckBoxClickListener(VideoListAdapter videoListAdapter, int i, VideoViewHolder videoViewHolder) {
        adapter = videoListAdapter;
        position = i;
        holder = videoViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The box's own toggle is overwritten by setChecked from the stored state, so checkedItems
        // decides what is shown.
        if (adapter.checkedItems.get(position)) {
            adapter.checkedItems.put(position, false);
            holder.checkBox.setChecked(false);
            adapter.activity.selectAllCheckBox.setChecked(false);
        } else {
            adapter.checkedItems.put(position, true);
            holder.checkBox.setChecked(true);
            // Select-all is ticked only when isAllSelected confirms the selection after this
            // change.
            if (adapter.activity.isAllSelected()) {
                adapter.activity.selectAllCheckBox.setChecked(true);
            }
        }
    }
}
