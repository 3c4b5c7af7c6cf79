/*
 * Removes a list of cloud files from download tracking and from disk. TransferLauncher first
 * deletes their download records in one batch. Then each file is dropped from the activity's
 * files, and its local copy or its .temp partial is deleted. When the loop ends, message 0 goes to
 * mediaHandler.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class PCVideoCloudRemoveRunnable implements Runnable {
    private final ArrayList list;
    final PCVideoCloudActivity activity;

    PCVideoCloudRemoveRunnable(PCVideoCloudActivity paramPCVideoCloudActivity,
                               ArrayList paramArrayList) {
        this.activity = paramPCVideoCloudActivity;
        this.list = paramArrayList;
    }

    public void run() {
        TransferLauncher.batchDeleteDownloads(this.activity, this.list);
        Iterator localIterator = this.list.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                this.activity.mediaHandler.sendEmptyMessage(0);
                return;
            }

            CloudFile file = (CloudFile) localIterator.next();
            this.activity.files.remove(file);
            // A null or empty path skips disk cleanup, but the entry has already been removed from
            // files.
            if ((file.getLocalPath() == null) || (file.getLocalPath().equals("")))
                continue;
            File localFile1 = new File(file.getLocalPath());
            // The .temp partial is looked for only when the finished file is absent.
            if (localFile1.exists())
                localFile1.delete();
            else {
                File localFile2 = new File(new StringBuilder(String.valueOf(file.getLocalPath())).append(".temp").toString());
                if (localFile2.exists())
                    localFile2.delete();
            }
        }
    }
}
