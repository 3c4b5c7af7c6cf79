/*
 * Runs on a background thread to restart the uploads in the group that its click handler points
 * at. It walks that group once and sorts each file into one of two lists: files whose local copy
 * is gone, and files whose status is not 4, 2 or 1. The second list goes to UploadService in a
 * single start-all intent. Missing files are removed from the group and updated for the current
 * user, the fragment's handler gets one message, and CheckFileStatusTask receives the missing
 * files.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;

import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.service.UploadService;
import com.torlara.truth315.task.CheckFileStatusTask;

import java.io.File;
import java.util.ArrayList;

class BatchUploadRunnable implements Runnable {

	/**
	 * Supplies the adapter, fragment and groupPosition that pick the group to scan.
	 */
	final UploadGroupClickHandler listener;

	
	
	BatchUploadRunnable(UploadGroupClickHandler listener) {
		this.listener = listener;
	}

	
	
	
	@Override
	public void run() {

		ArrayList<UploadFile> successList = new ArrayList<UploadFile>();
		ArrayList<UploadFile> failedList = new ArrayList<UploadFile>();

		// The group size is read again on every pass, so the group must not shrink during this
		// loop; removals are left until after it.
		for (int i = 0; i < listener.adapter.uploadFragment.groups.get(listener.groupPosition).size(); i++) {
			
			UploadFile file = (UploadFile) listener.adapter.uploadFragment.groups.get(listener.groupPosition).get(i);
			int status = file.getUploadStatus();
			
			// 检查上传本地文件是否存在
			if (file.getFilePath() != null && !new File(file.getFilePath()).exists()) {
				failedList.add(file);
				continue;
			}

			// 跳过已完成、上传中和等待中的任务
			if (status != 4 && status != 2
					&& status != 1) {
				successList.add(file);
			}
		}

		if (successList.size() > 0) {
			Intent startIntent = new Intent(listener.adapter.uploadFragment.getActivity(), UploadService.class);
			startIntent.putExtra("action", "truth315.action.start_all_upload");
			startIntent.putExtra("file_list", successList);
			listener.adapter.uploadFragment.getActivity().startService(startIntent);
		}

		if (failedList.size() > 0) {
			for (UploadFile file: failedList) {
				listener.adapter.uploadFragment.updateUserUploadStatus(listener.adapter.uploadFragment.app.getUserId(), file.getFileId());
				listener.adapter.uploadFragment.groups.get(listener.groupPosition).remove(file);
			}
			// Sent once, after all removals, rather than once per removed file.
			listener.adapter.uploadFragment.handler.sendEmptyMessage(1);

			// The task receives the whole list of files whose local copy was missing, in one call.
			new CheckFileStatusTask(listener.adapter.uploadFragment.getActivity(), null, 1, failedList).execute();
		}
	}
}
