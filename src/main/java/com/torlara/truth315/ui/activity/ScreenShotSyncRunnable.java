/*
 * Starts uploads for the rows selected in the screenshot list, sorting each by whether its local
 * file exists and by its status from the row or fileDao. New uploads go to UploadTask, the rest
 * resume through TransferLauncher, and one handler message reports the outcome. Files gone from
 * disk are then dropped from the list and transfer layer. Those with a nonzero stored status are
 * rechecked by CheckFileStatusTask.
 */
package com.torlara.truth315.ui.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.util.CommonUtils;

class ScreenShotSyncRunnable implements Runnable {
	final ScreenShotActivity activity;

	 ScreenShotSyncRunnable(ScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<UploadFile> start_files = new ArrayList<UploadFile>();
		ArrayList<UploadFile> resume_files = new ArrayList<UploadFile>();
		ArrayList<UploadFile> deleted_file = new ArrayList<UploadFile>();
		ArrayList<UploadFile> complete_files = new ArrayList<UploadFile>();
		ArrayList<UploadFile> run_files = new ArrayList<UploadFile>();
		for (int i = 0; i < this.activity.files.size(); i++) {
			if (this.activity.selectedStates.get(i)) {
				UploadFile uf = (UploadFile) this.activity.files.get(i);
				// Missing files are only collected here; files stays untouched until after the
				// loop, so index i keeps matching selectedStates.
				if ((uf.getLocalPath() != null) && (!new File(uf.getLocalPath()).exists())) {
					deleted_file.add(uf);
					this.activity.selectedStates.delete(i);
					this.activity.checkedStates.delete(i);
				} else {
					if (uf.getStatus() == 4) {
						complete_files.add(uf);
					} else {
						// Stored status -1 or -2 puts the file in no group. 1 or 2 count as
						// running, 4 as complete and 0 as not started; any other value is resumed.
						int status = this.activity.fileDao.getUploadStatus(
								this.activity.app.getUserId(), uf.getFileId());
						if ((status != -1) && (status != -2)) {
							if ((status == 2) || (status == 1)) {
								run_files.add(uf);
							} else if (status == 4) {
								complete_files.add(uf);
							} else if (status == 0) {
								start_files.add(uf);
								this.activity.fileDao.updateUploadStatus(uf.getUserId(),
										uf.getFileId(), 0);
								uf.setProgress(0);
							} else {
								resume_files.add(uf);
							}
						}
					}
				}
			}
		}
		if ((start_files.size() > 0) || (resume_files.size() > 0)) {
			if (start_files.size() > 0) {
				new UploadTask(this.activity, start_files)
						.execute(new Void[0]);
			}
			if (resume_files.size() > 0) {
				TransferLauncher.batchStartUploads(this.activity,
						resume_files);
				// Message 3 goes out only when resumes ran without new uploads. Otherwise the
				// first non-empty group decides: running sends 5, complete 4, and deleted-only 1.
				if (start_files.size() <= 0)
					this.activity.handler.sendEmptyMessage(3);
			}
		} else if (run_files.size() > 0)
			this.activity.handler.sendEmptyMessage(5);
		else if (complete_files.size() > 0)
			this.activity.handler.sendEmptyMessage(4);
		else if (deleted_file.size() > 0) {
			this.activity.handler.sendEmptyMessage(1);
		}
		if (deleted_file.size() > 0) {
			ArrayList<UploadFile> delete_files = new ArrayList<UploadFile>();
			Iterator<UploadFile> iter1 = deleted_file
					.iterator();
			while (iter1.hasNext()) {
				UploadFile t = iter1.next();
				int status = this.activity.fileDao.getUploadStatus(
						this.activity.app.getUserId(), t.getFileId());
				if (status != 0) {
					delete_files.add(t);
				}
				// pos is read before the removal so removeRowState gets the index the item had.
				int pos = this.activity.files.indexOf(t);
				this.activity.files.remove(t);
				if (pos >= 0) {
					CommonUtils.removeRowState(this.activity.selectedStates, pos);
					CommonUtils.removeRowState(this.activity.checkedStates, pos);
				}
			}

			TransferLauncher.batchDeleteUploads(this.activity
					.getApplicationContext(), deleted_file);

			// Sent once the deleted entries are gone from files and from the transfer layer.
			this.activity.handler.sendEmptyMessage(0);
			if (delete_files.size() > 0)
				new CheckFileStatusTask(this.activity, this.activity.handler, 1,
						delete_files).execute(new Void[0]);
		}
	}
}
