/*
 * Deletes the files checked in the activity's adapter. It collapses each checked row and gathers
 * the matching entries from files. It then posts message 3 to mediaHandler and hands the list to a
 * FileDeleteTask, passing the same handler and the argument 1.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

class PCVideoCloudDownloadRunnable implements Runnable {
    final PCVideoCloudActivity activity;

    PCVideoCloudDownloadRunnable(PCVideoCloudActivity paramPCVideoCloudActivity) {
        this.activity = paramPCVideoCloudActivity;
    }

    public void run() {
        SparseBooleanArray checkedItems = this.activity.adapter.getCheckedItems();
        ArrayList selected = new ArrayList();
        for (int i = 0; i < checkedItems.size(); i++)
            if (checkedItems.valueAt(i)) {
                selected.add(this.activity.files.get(checkedItems.keyAt(i)));
                this.activity.adapter.setExpanded(checkedItems.keyAt(i), false);
            }
        // Nothing is sent or started when no row is checked.
        if (selected.size() > 0) {
            this.activity.mediaHandler.sendEmptyMessage(3);
            FileDeleteTask localFileDeleteTask = new FileDeleteTask(this.activity, this.activity.mediaHandler, 1, selected);
            localFileDeleteTask.execute(new Void[0]);
        }
    }
}
