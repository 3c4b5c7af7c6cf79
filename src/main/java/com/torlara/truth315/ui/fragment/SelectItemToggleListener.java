/*
 * Applies the same toggle as the checkbox listener but is attached to the whole item area in
 * selection mode. It flips the selectedItems entry and the row's checkbox, clears select-all when
 * unselecting, and sets select-all only when areAllSelected() returns true after selecting.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;

class SelectItemToggleListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    private final int position;
    private final PhotoViewHolder viewHolder;

    SelectItemToggleListener(PhotoAdapter adapter, int position, PhotoViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.fragment.selectedItems.get(position)) {
            adapter.fragment.selectedItems.put(position, false);
            viewHolder.selectCheckBox.setChecked(false);
            // Any unselected item means that not all items are selected, so select-all is cleared
            // without asking the fragment.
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
