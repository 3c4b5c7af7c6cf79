package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Sorts the selected rows by download state, then starts, resumes or only reports them as one
 * batch.
 */
class DownloadStatusRunnable implements Runnable {
    DownloadStatusRunnable(AllFileCloudActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ArrayList startList;
        ArrayList startDownloadList;
        ArrayList finishList;
        ArrayList downlodingList;
        SparseBooleanArray selectedItems = activity.fileAdapter
                .getSelectedItems();
        startList = new ArrayList();
        startDownloadList = new ArrayList();
        finishList = new ArrayList();
        downlodingList = new ArrayList();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.valueAt(i)) {
                CloudFile cloudFile = (CloudFile) activity.fileList.get(selectedItems.keyAt(i));
                int downloadStatus;
                // A file with a path but neither the file nor its ".temp" partner on disk starts
                // fresh. Its stored state is reset first, so an earlier status is discarded.
                if (cloudFile.getLocalPath() != null
                        && !(new File(cloudFile.getLocalPath())).exists()
                        && !(new File((new StringBuilder()).append(cloudFile.getLocalPath()).append(".temp").toString())).exists()) {
                    cloudFile.setStatus(-1);
                    cloudFile.setProgress(0);
                    cloudFile.setStartTime(System.currentTimeMillis());
                    activity.cloudStore.updateDownloadInfo(activity.app.getUserName(), cloudFile.getFileId(), cloudFile);
                    startList.add(cloudFile);
                } else {
                    // A null local path also lands here and is judged by its stored status.
                    downloadStatus = activity.cloudStore.getDownloadStatus(activity.app.getUserName(),
                            cloudFile.getFileId());
                    // Status -1 puts the file in no list, so it is silently skipped.
                    if (downloadStatus != -1) {
                        if (downloadStatus == 2) {
                            downlodingList.add(cloudFile);
                        } else if (downloadStatus == 4) {
                            finishList.add(cloudFile);
                        } else if (downloadStatus == 0 || downloadStatus == -2) {
                            startDownloadList.add(cloudFile);
                        } else {
                            // Any other status, such as 1, 3 or 5, is restarted through the batch
                            // launcher.
                            startList.add(cloudFile);
                        }
                    }
                }
            }
        }

        // With nothing to start or resume, one message is sent at most. Downloading rows win over
        // finished ones.
        if (startList.size() <= 0 && startDownloadList.size() <= 0) {
            if (downlodingList.size() > 0) {
                activity.actionHandler.sendEmptyMessage(5);
            } else if (finishList.size() > 0) {
                activity.actionHandler.sendEmptyMessage(4);
            }
        } else {
            if (startDownloadList.size() > 0) {
                new DownloadTask(activity, startDownloadList)
                        .execute(new Void[0]);
            }
            if (startList.size() > 0) {
                TransferLauncher.batchStartDownloads(activity, startList);
                // Message 2 is sent only when every started file was fresh; resumed tasks send no
                // message here.
                if (startDownloadList.size() <= 0) {
                    activity.actionHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    final AllFileCloudActivity activity;
}
