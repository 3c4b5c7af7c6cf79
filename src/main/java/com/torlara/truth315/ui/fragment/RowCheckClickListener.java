/*
 * Handles a click anywhere on a selection-mode row with the same toggle as the checkbox listener.
 * The position is the one captured when the row was bound.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;

class RowCheckClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    private final int position;
    private final DownloadItemHolder holder;

    RowCheckClickListener(VideoListAdapter videoListAdapter, int i, DownloadItemHolder downloadItemHolder) {
        this.adapter = videoListAdapter;
        this.position = i;
        this.holder = downloadItemHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Deselecting always clears select-all. Selecting sets select-all only after isAllSelected
        // confirms the change completed the set.
        if (this.adapter.fragment.selectedItems.get(this.position)) {
            this.adapter.fragment.selectedItems.put(this.position, false);
            this.holder.checkBox.setChecked(false);
            this.adapter.fragment.selectAllCheckBox.setChecked(false);
            return;
        }
        this.adapter.fragment.selectedItems.put(this.position, true);
        this.holder.checkBox.setChecked(true);
        if (this.adapter.fragment.isAllSelected()) {
            this.adapter.fragment.selectAllCheckBox.setChecked(true);
        }
    }
}
