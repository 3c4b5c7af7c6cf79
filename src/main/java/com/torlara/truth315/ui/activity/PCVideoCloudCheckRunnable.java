/*
 * Sorts the files checked in the activity's adapter by download state, then starts or reports each
 * group. Each checked position is looked up in files, and its status is read from the activity's
 * database for the current user. The resulting lists decide whether a DownloadTask runs,
 * TransferLauncher restarts records, or mediaHandler gets a message. Starting downloads takes
 * priority over the waiting message, which takes priority over the completed message.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

class PCVideoCloudCheckRunnable implements Runnable {
    final PCVideoCloudActivity activity;

    PCVideoCloudCheckRunnable(PCVideoCloudActivity paramPCVideoCloudActivity) {
        this.activity = paramPCVideoCloudActivity;
    }

    public void run() {

        SparseBooleanArray checkedItems = this.activity.adapter.getCheckedItems();
        ArrayList<CloudFile> downloadList = new ArrayList<CloudFile>();
        ArrayList<CloudFile> existList = new ArrayList<CloudFile>();
        ArrayList<CloudFile> completeList = new ArrayList<CloudFile>();
        ArrayList<CloudFile> waitingList = new ArrayList<CloudFile>();
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.valueAt(i)) {
                CloudFile file = (CloudFile) this.activity.files.get(checkedItems.keyAt(i));
                // A file counts as still present when it has no local path, when the file exists,
                // or when a .temp partial exists. Only then is its stored status used.
                if ((file.getLocalPath() == null)
                        || (new File(file.getLocalPath()).exists())
                        || (new File(new StringBuilder(String.valueOf(file
                        .getLocalPath())).append(".temp").toString()).exists())) {
                    int operationType = this.activity.database.getDownloadStatus(this.activity.app.getUserId(), file.getFileId());

                    // Status -1 puts the file in no list, so it is skipped. Status 2 goes to
                    // waitingList, 4 to completeList, 0 or -2 to downloadList, and any other value
                    // to existList.
                    if(operationType!=-1)
                    {
                        if(operationType == 2){
                            waitingList.add(file);
                        } else if(operationType == 4){
                            completeList.add(file);
                        } else if(operationType == 0 || operationType == -2){
                            downloadList.add(file);
                        } else {
                            existList.add(file);
                        }
                    }
                } else {
                    // local copy is gone: reset the record so it is downloaded again
                    file.setStatus(-1);
                    file.setProgress(0);
                    file.setUpdateTime(System.currentTimeMillis());
                    this.activity.database
                            .updateDownloadInfo(this.activity.app.getUserId(), file.getFileId(), file);
                    existList.add(file);
                }
            }
        }
        if ((downloadList.size() > 0) || (existList.size() > 0)) {
            if (downloadList.size() > 0) {
                DownloadTask localDownloadTask = new DownloadTask(
                        this.activity, downloadList);
                localDownloadTask.execute(new Void[0]);
            }
            if (existList.size() > 0) {
                TransferLauncher.batchStartDownloads(this.activity, existList);
                // Message 2 is sent only when downloadList is empty.
                if (downloadList.size() <= 0)
                    this.activity.mediaHandler.sendEmptyMessage(2);
            }
        } else if (waitingList.size() > 0) {
            this.activity.mediaHandler.sendEmptyMessage(5);
        } else if (completeList.size() > 0) {
            this.activity.mediaHandler.sendEmptyMessage(4);
        }
    }
}
