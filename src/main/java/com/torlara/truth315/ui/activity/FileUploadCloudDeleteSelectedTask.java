package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

/**
 * 删除选中的文件
 */
class FileUploadCloudDeleteSelectedTask implements Runnable {

	final FileUploadCloudActivity activity;

	FileUploadCloudDeleteSelectedTask(FileUploadCloudActivity activity) {
		this.activity = activity;
	}

	/**
	 * Gathers the checked rows and clears their checkState. It then opens the deleting dialog
	 * (code 3) before FileDeleteTask runs. Nothing is sent when no row is checked.
	 */
	@Override
	public void run() {
		SparseBooleanArray array = activity.adapter.getSelectedItems();

		ArrayList<CloudFile> files = new ArrayList<CloudFile>();

		for (int i = 0; i < array.size(); i++) {

			if (array.valueAt(i)) {

				CloudFile file = (CloudFile) activity.fileList.get(array.keyAt(i));
				files.add(file);

				activity.adapter.setItemChecked(array.keyAt(i), false);
			}
		}

		if (files.size() > 0) {

			// 显示删除进度框
			activity.editHandler.sendEmptyMessage(3);

			FileDeleteTask task = new FileDeleteTask(activity, activity.editHandler, 1, files);
			task.execute();
		}

	}
}
