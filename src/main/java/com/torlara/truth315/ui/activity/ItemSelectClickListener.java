package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * item点击监听
 */
class ItemSelectClickListener implements View.OnClickListener {
    final FileUploadCloudAdapter adapter;

    private final int position;

    private final FileUploadCloudViewHolder holder;

    ItemSelectClickListener(FileUploadCloudAdapter adapter, int position, FileUploadCloudViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;

    }

    /**
     * Tapping the whole row performs the same toggle as the checkbox, keeping the selection, the
     * checkbox and select-all in step. Any uncheck clears select-all.
     */
    @Override
    public void onClick(View v) {
        if (adapter.selectedItems.get(position)) {
            adapter.selectedItems.put(position, false);
            holder.checkBox.setChecked(false);
            adapter.activity.selectAllCheckBox.setChecked(false);
        } else {
            adapter.selectedItems.put(position, true);
            holder.checkBox.setChecked(true);

            // 是否所有条目均被选中
            if (adapter.activity.isAllSelected()) {
                adapter.activity.selectAllCheckBox.setChecked(true);
            }
        }
    }
}
