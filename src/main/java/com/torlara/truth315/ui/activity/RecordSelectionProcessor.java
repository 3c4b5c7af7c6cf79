/*
 * Sorts the records marked in selectedStates into ready, error, uploading, completed and missing
 * groups, starts uploads for ready and error records, and reports the outcome to the activity's
 * handler by message code. Records whose file has vanished are then removed from the list, their
 * uploads deleted in one batch and their row states shifted, with a status check queued for those
 * not in state 0.
 */
package com.torlara.truth315.ui.activity;

import java.io.File;
import java.util.ArrayList;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.util.CommonUtils;

/**
 * process the record(s) selected for the batch upload
 *
 */
class RecordSelectionProcessor implements Runnable {
    final RecordActivity activity;

    RecordSelectionProcessor(RecordActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        // Raw lists; every element added to them is an UploadFile.
        ArrayList readyList = new ArrayList();
        ArrayList completedList = new ArrayList();
        ArrayList missedList = new ArrayList();
        ArrayList uploadingList = new ArrayList();
        ArrayList errorList = new ArrayList();
        for (int i = 0; i < activity.records.size(); i++) {
            if (activity.selectedStates.get(i)) {
                UploadFile file = (UploadFile) activity.records.get(i);
                // Only records with a non-null path are checked; a null path falls through to the
                // status checks.
                if (file.getFilePath() != null
                        && !(new File(file.getFilePath())).exists()) {
                    missedList.add(file);
                    // Both state entries of the missing record are dropped here; the later shift
                    // uses the record's index in records.
                    activity.selectedStates.delete(i);
                    activity.checkedStates.delete(i);
                    continue;
                }
                // The record's own status is checked before the database, so a completed record
                // needs no lookup.
                if (file.getStatus() == 4) {
                    completedList.add(file);
                    continue;
                }
                int currentStatus = activity.recordDao.getUploadStatus(activity.app.getUserId(), file.getId());
                // Database status -1 or -2 puts the record in no group, so it affects no message.
                if (currentStatus == -1 || currentStatus == -2)
                    continue;
                if (currentStatus == 2 || currentStatus == 1) {
                    uploadingList.add(file);
                    continue;
                }
                if (currentStatus == 4) {
                    completedList.add(file);
                    continue;
                }
                // Ready records have their new flag cleared in the database and on the object, so
                // the list stops marking them new.
                if (currentStatus == 0) {
                    readyList.add(file);
                    activity.recordDao.updateNewFlag(file.getUserId(), file.getId(), 0);
                    file.setNewFlag(0);
                } else {
                    errorList.add(file);
                }
            }
        }
        // Precedence: any ready or error record starts uploads; otherwise uploading sends 5,
        // completed sends 4, and missing alone sends 1. Message 3 is sent only when there are
        // error records and no ready ones.
        if (readyList.size() > 0 || errorList.size() > 0) {
            if (readyList.size() > 0) {
                new UploadTask(activity, readyList).execute();
            }
            if (errorList.size() > 0) {
                TransferLauncher.batchStartUploads(activity, errorList);
                if (readyList.size() <= 0)
                    activity.handler.sendEmptyMessage(3);
            }
        } else if (uploadingList.size() > 0) {
            activity.handler.sendEmptyMessage(5);
        } else if (completedList.size() > 0) {
            activity.handler.sendEmptyMessage(4);
        } else if (missedList.size() > 0) {
            activity.handler.sendEmptyMessage(1);
        }
        // Runs whichever branch above was taken, so missing records are always removed.
        if (missedList.size() > 0) {
            ArrayList errorList1 = new ArrayList();
            for (UploadFile file : (ArrayList<UploadFile>) missedList) {
                // A missing record whose database status is not 0 is queued for the status check
                // at the end.
                if (activity.recordDao.getUploadStatus(activity.app.getUserId(), file.getId()) != 0) {
                    errorList1.add(file);
                }
                // Index and size are read before the remove, so they describe the list with the
                // record still in it.
                int index = activity.records.indexOf(file);
                if (index >= 0) {
                    CommonUtils.moveRowStatesUp(activity.selectedStates, index, activity.records.size());
                    CommonUtils.moveRowStatesUp(activity.checkedStates, index, activity.records.size());
                }
                activity.records.remove(file);
            }
            TransferLauncher.batchDeleteUploads(activity.getApplicationContext(), missedList);
            // Message 0 follows the removals and the batch delete.
            activity.handler.sendEmptyMessage(0);
            if (errorList1.size() > 0) {
                new CheckFileStatusTask(activity, activity.handler, 1, errorList1).execute();
            }
        }
    }
}
