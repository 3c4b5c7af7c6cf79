/*
 * Applies the upload screen's state changes on the handler's thread in response to numbered
 * messages from the scanner, the upload runnable and the tasks. Each message first switches
 * between the file list and the empty view by displayedFiles size, then acts, and always ends by
 * dismissing the progress dialog.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class FileUploadHandler extends Handler {
	final FileUploadActivity activity;

	FileUploadHandler(FileUploadActivity activity) {
		this.activity = activity;
	}

	private void saveFileList(ArrayList<Object> fileList) {
		// Hands the record list to TransferLauncher for batch deletion.
		TransferLauncher.batchDeleteUploads(activity, fileList);
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.displayedFiles.size() > 0) {
			activity.fileList.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
		} else {
			activity.fileList.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		switch (msg.what) {
		case 1:
			// Message 1 follows the storage scan: it adds the header, builds the adapter with
			// every row unchecked and attaches it.
			activity.fileList.addHeaderView(activity.headerView);
			activity.adapter = new UploadFileAdapter(activity);
			activity.adapter.resetSelection();
			activity.fileList.setAdapter(activity.adapter);
			break;
		case 2:
			// Message 2 clears all checks after an upload attempt and redraws the list.
			activity.adapter.resetSelection();
			activity.adapter.notifyDataSetChanged();
			break;
		case 3:
			ToastUtil.showToast(activity, R.string.upload_start);
			break;
		case 4:
			ToastUtil.showToast(activity, R.string.no_file);
			break;
		case 5:
			ToastUtil.showToast(activity, R.string.uploaded_file);
			break;
		case 6:
			ToastUtil.showToast(activity, "请插入SD卡");
			break;
		case 7:
			ToastUtil.showToast(activity, "读取文件信息发生错误，请稍后重试");
			break;
		case 8:
			ToastUtil.showToast(activity, "本地文件不存在，上传任务取消");
			break;
		case 10:
			// Message 10 carries the list of upload records to delete in obj.
			ArrayList<Object> fileList = (ArrayList<Object>) msg.obj;
			saveFileList(fileList);
			break;

		default:
			break;
		}

		ProgressDialogUtil.dismissProgressDialog();
	}
}
