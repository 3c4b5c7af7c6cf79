package com.torlara.truth315.ui.activity;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Sorts the selected uploads by stored status, then starts or reports them. Entries whose local
 * file is gone leave the selection and the list.
 */
class ScreenShotRefreshTask
  implements Runnable
{
  final WebScreenShotActivity activity;

  ScreenShotRefreshTask(WebScreenShotActivity webScreenShotActivity)
  {
    this.activity = webScreenShotActivity;
  }

  public void run() {
    ArrayList taskList = new ArrayList();
    ArrayList resumeList = new ArrayList();
    ArrayList paramList = new ArrayList();
    ArrayList colsList = new ArrayList();
    ArrayList orderList = new ArrayList();

    // taskList gets status 0, orderList gets 1 or 2, colsList gets 4, and resumeList gets any
    // other status. Statuses -1 and -2 are skipped, and an in-memory status of 4 skips the lookup.
    // paramList collects files whose local path no longer exists.
    for (int i = 0; i < this.activity.files.size(); i++)
      if (this.activity.selectionStates.get(i) == true) {
        UploadFile file = (UploadFile)this.activity.files.get(i);
        if ((file.getLocalPath() == null) || (new File(file.getLocalPath()).exists()))
          if (file.getStatus() == 4) {
            colsList.add(file);
          } else {
            int status = this.activity.fileDao.getUploadStatus(this.activity.app.getUserName(), file.getFileId());
            if ((status == -1) || (status == -2))
              continue;
            if ((status == 2) || (status == 1)) {
              orderList.add(file);
            } else if (status == 4) {
              colsList.add(file);
            } else if (status == 0) {
              taskList.add(file);
              this.activity.fileDao.updateUploadStatus(file.getId(), file.getFileId(), 0);
              file.setStatus(0);
            }
            else {
              resumeList.add(file);
            }

          }

        else
        {
          // local file is gone: drop it from the selection
          paramList.add(file);
          // Files are removed from activity.files only after the loop, so the indices used here
          // stay valid.
          this.activity.selectionStates.delete(i);
          this.activity.checkboxStates.delete(i);
        }
      }
    // At most one status message is sent, by priority: started uploads, then 5, then 4, then 1.
    // Message 3 is sent only when resumes started and no new uploads did.
    if ((taskList.size() > 0) || (resumeList.size() > 0)) {
      if (taskList.size() > 0) {
        new UploadTask(this.activity, taskList).execute(new Void[0]);
      }
      if (resumeList.size() > 0) {
        TransferLauncher.batchStartUploads(this.activity, resumeList);
        if (taskList.size() <= 0)
          this.activity.handler.sendEmptyMessage(3);
      }
    }
    else if (orderList.size() > 0) {
      this.activity.handler.sendEmptyMessage(5);
    } else if (colsList.size() > 0) {
      this.activity.handler.sendEmptyMessage(4);
    } else if (paramList.size() > 0) {
      this.activity.handler.sendEmptyMessage(1);
    }

    if (paramList.size() > 0) {
      ArrayList queryList = new ArrayList();

      for (UploadFile file: (ArrayList<UploadFile>)paramList)
      {
        // Only files whose stored status is not 0 get a status check afterwards.
        if (this.activity.fileDao.getUploadStatus(this.activity.app.getUserName(), file.getFileId()) != 0) {
          queryList.add(file);
        }
        int index = this.activity.files.indexOf(file);
        this.activity.files.remove(file);
        // later rows move up one place, and so do their selection and checkbox states
        if (index >= 0) {
          CommonUtils.removeRowState(this.activity.selectionStates, index);
          CommonUtils.removeRowState(this.activity.checkboxStates, index);
        }
      }

      TransferLauncher.batchDeleteUploads(this.activity.getApplicationContext(), paramList);
      // Message 0 follows the removals so the list is redrawn without them.
      this.activity.handler.sendEmptyMessage(0);
      if (queryList.size() <= 0) {
        return;
      }
      CheckFileStatusTask task = new CheckFileStatusTask(this.activity, this.activity.handler, 1, queryList);

      task.execute(new Void[0]);
    }
  }
}
