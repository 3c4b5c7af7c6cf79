/*
 * Handles the rows selected in the fragment as a batch upload. Selected files are sorted into
 * lists by whether they exist on disk and by their upload status, uploads are started or resumed,
 * and at most one status message goes to refreshHandler. Files gone from disk are then dropped
 * from videoList and their position-keyed states removed. Their transfer entries are deleted in
 * one batch, and those with a non-zero status are rechecked with CheckFileStatusTask.
 */
package com.torlara.truth315.ui.fragment;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class VideoUploadChecker implements Runnable {
    final VideoFragment fragment;

    VideoUploadChecker(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        ArrayList resumeList = new ArrayList();
        ArrayList newUploadList = new ArrayList();
        ArrayList missingList = new ArrayList();
        ArrayList missingPositions = new ArrayList();
        ArrayList finishedList = new ArrayList();
        ArrayList inProgressList = new ArrayList();
        // Sort the selected videos by their stored upload state
        for (int i = 0; i < this.fragment.videoList.size(); i++) {
            if (this.fragment.selectedItems.get(i)) {
                UploadFile uploadFile = this.fragment.videoList.get(i);
                // A null path counts as present; only a non-null path that does not exist marks
                // the file missing. An item status of 4 decides the list before the database
                // status is read.
                if (uploadFile.getFilePath() == null || new File(uploadFile.getFilePath()).exists()) {
                    if (uploadFile.getStatus() == 4) {
                        finishedList.add(uploadFile);
                    } else {
                        switch (this.fragment.videoDao.getUploadStatus(this.fragment.app.getUserId(), uploadFile.getFileId())) {
                            // Statuses -1 and -2 put the file in no list, so it is neither
                            // uploaded nor reported. Status 3, status 5 and any other unlisted
                            // value go to resumeList.
                            case -2:
                            case -1:
                                break;
                            case 0:
                                newUploadList.add(uploadFile);
                                // A new upload also clears the new flag in the database and in
                                // memory before any task starts.
                                this.fragment.videoDao.updateNewFlag(uploadFile.getOwnerId(), uploadFile.getFileId(), 0);
                                uploadFile.setNewFlag(0);
                                break;
                            case 1:
                            case 2:
                                inProgressList.add(uploadFile);
                                break;
                            case 4:
                                finishedList.add(uploadFile);
                                break;
                            default:
                                resumeList.add(uploadFile);
                                break;
                        }
                    }
                } else {
                    missingList.add(uploadFile);
                    missingPositions.add(i);
                    // The row's two states are deleted here; the shift of later rows waits until
                    // videoList itself has shrunk below.
                    this.fragment.selectedItems.delete(i);
                    this.fragment.itemCheckStates.delete(i);
                }
            }
        }
        // By priority, the new/resume branch runs first, then in-progress (5), then finished (4),
        // then missing only (1). Message 3 is sent only when resumed uploads ran and no UploadTask
        // started. Example: one new file plus one in-progress file starts an UploadTask and sends
        // no message.
        if (newUploadList.size() > 0 || resumeList.size() > 0) {
            if (newUploadList.size() > 0) {
                new UploadTask(this.fragment.getActivity(), newUploadList).execute(new Void[0]);
            }
            if (resumeList.size() > 0) {
                TransferLauncher.batchStartUploads(this.fragment.getActivity(), resumeList);
                if (newUploadList.size() <= 0) {
                    this.fragment.refreshHandler.sendEmptyMessage(3);
                }
            }
        } else if (inProgressList.size() > 0) {
            this.fragment.refreshHandler.sendEmptyMessage(5);
        } else if (finishedList.size() > 0) {
            this.fragment.refreshHandler.sendEmptyMessage(4);
        } else if (missingList.size() > 0) {
            this.fragment.refreshHandler.sendEmptyMessage(1);
        }
        if (missingList.size() > 0) {
            ArrayList transferringList = new ArrayList();
            Iterator it = missingList.iterator();
            while (it.hasNext()) {
                UploadFile missingFile = (UploadFile) it.next();
                if (this.fragment.videoDao.getUploadStatus(this.fragment.app.getUserId(), missingFile.getFileId()) != 0) {
                    transferringList.add(missingFile);
                }
                // remove(Object) matches by equals, not index, so removing several files in turn
                // does not depend on their positions.
                this.fragment.videoList.remove(missingFile);
            }
            // Move the position-keyed states of later rows up to match the shortened list.
            for (int m = missingPositions.size() - 1; m >= 0; m--) {
                int removed = (Integer) missingPositions.get(m);
                CommonUtils.removeRowState(this.fragment.selectedItems, removed);
                CommonUtils.removeRowState(this.fragment.itemCheckStates, removed);
            }
            TransferLauncher.batchDeleteUploads(this.fragment.getActivity().getApplicationContext(), missingList);
            // Message 0 is always sent once missing rows have left videoList, whatever the status
            // chain sent above.
            this.fragment.refreshHandler.sendEmptyMessage(0);
            if (transferringList.size() > 0) {
                new CheckFileStatusTask(this.fragment.getActivity(), this.fragment.refreshHandler, 1, transferringList).execute(new Void[0]);
            }
        }
    }
}
