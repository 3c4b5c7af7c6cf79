/*
 * Acts on the photos a PhotoFragment has marked in selectedItems. Files missing on disk are taken
 * out of the list and their transfers deleted, and the rest are grouped by the upload status that
 * fileDao holds for the current user. Paused files go to an UploadTask, new ones to
 * TransferLauncher, and one numbered message on the fragment's uiHandler reports which case
 * applied. It reads and changes the fragment's photoFiles, selectedItems and checkedItems, which
 * share list positions as keys.
 */
package com.torlara.truth315.ui.fragment;

import java.io.File;
import java.util.ArrayList;

import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.util.CommonUtils;

class PhotoCleanupTask implements Runnable{
	
	final PhotoFragment fragment;
	
	PhotoCleanupTask(PhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ArrayList<UploadFile> uploadFiles = new ArrayList<UploadFile>();
		ArrayList<UploadFile> resumeFiles = new ArrayList<UploadFile>();
		ArrayList<UploadFile> pausedFiles = new ArrayList<UploadFile>();
		ArrayList<UploadFile> finishedFiles = new ArrayList<UploadFile>();
		ArrayList<UploadFile> deletedFiles = new ArrayList<UploadFile>();
		
		// A missing file has its states deleted at its own key here; the later keys are shifted in
		// the removal pass further down.
		for (int i = 0; i < fragment.photoFiles.size(); i++) {
			if (fragment.selectedItems.get(i)) {
				UploadFile uploadFile = fragment.photoFiles.get(i);
				if (uploadFile.getFilePath() != null) {
					File file = new File(uploadFile.getFilePath());
					if (!file.exists()) {
						deletedFiles.add(uploadFile);
						fragment.selectedItems.delete(i);
						fragment.checkedItems.delete(i);
						continue;
					}
				}
				// A model status of 4 skips the database lookup; any other value is re-read from
				// fileDao for the logged-in user.
				if (uploadFile.getStatus() == 4) {
					finishedFiles.add(uploadFile);
				} else {
					int status = fragment.fileDao.getUploadStatus(fragment.app.getUserId(), uploadFile.getFileId());
					// Files whose stored status is -2 or -1 join no group and are left as they
					// are.
					if (status == -2 || status == -1) {
						continue;
					}
					
					if (status == 2 || status == 1) {
						resumeFiles.add(uploadFile);
					} else if (status == 4) {
						finishedFiles.add(uploadFile);
					} else if (status == 0) {
						pausedFiles.add(uploadFile);
						// Status 0 is written back to both the database row and the model before
						// these files reach UploadTask.
						fragment.fileDao.updateUploadStatus(uploadFile.getUserId(),uploadFile.getFileId(), 0);
						uploadFile.setStatus(0);
					} else {
						// Any status not matched above, for example 3, counts as a file whose
						// upload is to be started.
						uploadFiles.add(uploadFile);
					}
				}
			}
		}
		// At most one of these messages is sent per run, picked by priority: starting transfers,
		// then resumable files (5), then finished files (4), then missing files only (1). Message
		// 3 is sent only when new uploads start and no file is paused.
		if (pausedFiles.size() > 0 || uploadFiles.size() > 0) {
			if (pausedFiles.size() > 0) {
				UploadTask uploadTask = new UploadTask(fragment.getActivity(), pausedFiles);
				uploadTask.execute();
			}
			if (uploadFiles.size() > 0) {
				TransferLauncher.batchStartUploads(fragment.getActivity(), uploadFiles);
				if (pausedFiles.size() <= 0) {
					fragment.uiHandler.sendEmptyMessage(3);
				}
			}
		} else if (resumeFiles.size() > 0) {
			fragment.uiHandler.sendEmptyMessage(5);
		} else if (finishedFiles.size() > 0) {
			fragment.uiHandler.sendEmptyMessage(4);
		} else if (deletedFiles.size() > 0) {
			fragment.uiHandler.sendEmptyMessage(1);
		}
		
		// Each missing file is removed from photoFiles. Its index is looked up first, and the row
		// states after it are shifted up one key, so the states keep matching positions.
		if (deletedFiles.size() > 0) {
			ArrayList<UploadFile> deleteFiles = new ArrayList<UploadFile>();
			for (UploadFile uploadFile : deletedFiles) {
				int status = fragment.fileDao.getUploadStatus(fragment.app.getUserId(), uploadFile.getFileId());
				// Only files whose stored status is not 0 go on to CheckFileStatusTask, but every
				// missing file is passed to batchDeleteUploads.
				if (status != 0) {
					deleteFiles.add(uploadFile);
				}
				int index = fragment.photoFiles.indexOf(uploadFile);
				if (index >= 0) {
					CommonUtils.moveRowStatesUp(fragment.selectedItems, index, fragment.photoFiles.size());
					CommonUtils.moveRowStatesUp(fragment.checkedItems, index, fragment.photoFiles.size());
				}
				fragment.photoFiles.remove(uploadFile);
			}
			TransferLauncher.batchDeleteUploads(fragment.getActivity().getApplicationContext(), deletedFiles);
			// Message 0 goes out only after photoFiles has lost the missing entries.
			fragment.uiHandler.sendEmptyMessage(0);
			if (deleteFiles.size() > 0) {
				CheckFileStatusTask checkFileStatustask = new CheckFileStatusTask(fragment.getActivity(), fragment.uiHandler, 1, deleteFiles);
				checkFileStatustask.execute();
			}
		}
	}
}
