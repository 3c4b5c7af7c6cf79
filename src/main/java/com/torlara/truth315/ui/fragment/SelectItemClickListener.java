/*
 * Toggles one photo's selection when its checkbox is clicked, flipping the fragment's
 * selectedItems entry and the row's checkbox. Unselecting always clears the select-all box;
 * selecting ticks it only when areAllSelected() returns true.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;

class SelectItemClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    private final int position;
    private final PhotoViewHolder viewHolder;

    SelectItemClickListener(PhotoAdapter adapter, int position, PhotoViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built, so bindSelectMode replaces the
        // listener each time a row is rebound for another item.
        if (adapter.fragment.selectedItems.get(position)) {
            adapter.fragment.selectedItems.put(position, false);
            viewHolder.selectCheckBox.setChecked(false);
            adapter.fragment.selectAllCheckBox.setChecked(false);
        } else {
            adapter.fragment.selectedItems.put(position, true);
            viewHolder.selectCheckBox.setChecked(true);
            if (adapter.fragment.areAllSelected()) {
                adapter.fragment.selectAllCheckBox.setChecked(true);
            }
        }
    }
}
