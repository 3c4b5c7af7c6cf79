package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

/**
 * Runs a batch delete of every selected row. Selection is read by list position, so it must run
 * before the list or selection changes.
 */
class SelectedFilesRunnable implements Runnable {
    SelectedFilesRunnable(AllFileCloudActivity activity) {
        this.activity = activity;
    }

    public void run() {
        SparseBooleanArray selectedItems = activity.fileAdapter
                .getSelectedItems();
        ArrayList deleteFiles = new ArrayList();
        // Each stored key is a list position; clearSelection and selectAll put one key per position.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.valueAt(i)) {
                CloudFile cloudFile = (CloudFile) activity.fileList.get(selectedItems.keyAt(i));
                deleteFiles.add(cloudFile);
                activity.fileAdapter.setExpanded(selectedItems.keyAt(i), false);
            }
        }
        // Nothing is sent when no row is selected.
        if (deleteFiles.size() > 0) {
            activity.actionHandler.sendEmptyMessage(3);
            new FileDeleteTask(activity, activity.actionHandler, 1, deleteFiles).execute(new Void[0]);
        }
    }

    final AllFileCloudActivity activity;
}
