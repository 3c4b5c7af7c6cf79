package com.torlara.truth315.ui.activity;

import android.view.View;

/**
 * 点击监听
 */
class FileUploadCloudCheckBoxClickListener implements View.OnClickListener {

    final FileUploadCloudAdapter adapter;

    private final int position;

    private final FileUploadCloudViewHolder holder;

    FileUploadCloudCheckBoxClickListener(FileUploadCloudAdapter adapter, int position, FileUploadCloudViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    /**
     * Toggles this row's selection and its checkbox. Unchecking always clears select-all; checking
     * sets select-all only when isAllSelected reports every row chosen.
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
