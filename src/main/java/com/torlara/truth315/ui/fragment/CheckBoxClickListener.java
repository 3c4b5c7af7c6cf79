/*
 * Toggles one row's entry in the fragment's shared selectedItems map when the row's checkbox is
 * clicked. It also keeps that checkbox and the select-all checkbox in step with the map.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    private final int position;
    private final DownloadItemHolder holder;

    CheckBoxClickListener(VideoListAdapter videoListAdapter, int i, DownloadItemHolder downloadItemHolder) {
        this.adapter = videoListAdapter;
        this.position = i;
        this.holder = downloadItemHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Example: a selected row becomes unselected and always unchecks select-all. An unselected
        // row becomes selected, and select-all is checked only when isAllSelected returns true.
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
