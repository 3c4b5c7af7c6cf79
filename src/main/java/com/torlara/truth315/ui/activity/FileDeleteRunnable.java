package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Removes the given files from the transfer queue, the shown list and local storage, then sends
 * one message.
 */
class FileDeleteRunnable implements Runnable {
    FileDeleteRunnable(AllFileCloudActivity activity, ArrayList files) {
        this.activity = activity;
        this.files = files;
    }

    public void run() {
        // Stops transfers before any partial files are deleted.
        TransferLauncher.batchDeleteDownloads(activity, files);
        CloudFile cloudFile;
        File localFile;
        for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
            cloudFile = (CloudFile) iterator.next();
            // Removes by object equality, so only entries matching the passed CloudFile go.
            activity.fileList.remove(cloudFile);
            if (cloudFile.getLocalPath() != null
                    && !cloudFile.getLocalPath().equals("")) {
                localFile = new File(cloudFile.getLocalPath());
                if (localFile.exists()) {
                    localFile.delete();
                } else {
                    localFile = new File((new StringBuilder()).append(cloudFile.getLocalPath()).append(".temp").toString());
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                }
            }
        }

        activity.actionHandler.sendEmptyMessage(0);
    }

    final AllFileCloudActivity activity;
    private final ArrayList files;

}
