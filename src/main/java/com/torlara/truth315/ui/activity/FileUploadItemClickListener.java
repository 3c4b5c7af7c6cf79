package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.torlara.truth315.R;

import java.io.File;

/**
 * 事件侦听器
 */
class FileUploadItemClickListener implements AdapterView.OnItemClickListener {

    final FileUploadActivity activity;

    FileUploadItemClickListener(FileUploadActivity activity) {
        this.activity = activity;
    }

    /**
     * List positions run one ahead of displayedFiles indices, so position 3 reads
     * displayedFiles[2] and selection key 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        File fileList = (File) activity.displayedFiles.get(position - 1);
        if (fileList.isDirectory()) {// 加载此目录下文件、内容
            // currentDir is set first so that both the path label and loadFiles see the new
            // folder.
            activity.currentDir = fileList;
            activity.pathView.setText(activity.currentDir.getAbsolutePath());
            activity.loadFiles(activity.currentDir);
        } else {// 负责多选
            SparseBooleanArray selectedBooleans = activity.adapter.getSelectedItems();
            CheckBox checkBox = (CheckBox) v
                    .findViewById(R.id.select_file);
            int p = position - 1;
            // The stored key and the row's checkbox are flipped together so the saved selection
            // matches what is shown.
            if (selectedBooleans.get(p)) {
                selectedBooleans.put(p, false);
                checkBox.setChecked(false);
            } else {
                selectedBooleans.put(p, true);
                checkBox.setChecked(true);
            }
        }
    }
}
