package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

/**
 * Shows user feedback for selection, download and delete work. Code 3 opens the deleting dialog,
 * code 0 redraws after removal and code 9 starts uploads.
 */
@SuppressLint("HandlerLeak")
class CloudStatusHandler extends Handler {

	final FileUploadCloudActivity activity;

	CloudStatusHandler(FileUploadCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case 1:
			ToastUtil.showToast(activity, R.string.file_not_selected);
			break;

		case 2:
			ToastUtil.showToast(activity, "\u6587\u4ef6\u5f00\u59cb\u4e0b\u8f7d");
			break;

		case 4:
			ToastUtil.showToast(activity, "\u6587\u4ef6\u5df2\u7ecf\u6210\u529f\u4e0b\u8f7d");
			break;

		case 5:
			ToastUtil.showToast(activity, "\u6587\u4ef6\u5df2\u7ecf\u5728\u4e0b\u8f7d\u5217\u8868\u4e2d");
			break;

		case 3:
			ProgressDialogUtil.showDeletingDialog(activity);
			break;

		// Sent after files leave fileList. The selection is rebuilt for the new size so that no
		// key points at a shifted row, then either the list or the empty message is shown.
		case 0:
			if (activity.fileList.size() > 0) {
				activity.pullToRefresh.setVisibility(View.VISIBLE);
				activity.emptyView.setText("");
				activity.emptyView.setVisibility(View.GONE);
			} else {
				activity.pullToRefresh.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.emptyView.setText(R.string.file_delete_no_data);
			}
			activity.adapter.clearSelection();
			activity.adapter.notifyDataSetChanged();
			break;

		case 9:
			// For code 9, msg.obj must be an ArrayList of CloudFile.
			@SuppressWarnings("unchecked")
			ArrayList<CloudFile> startFiles = (ArrayList<CloudFile>) msg.obj;
			activity.uploadFiles(startFiles);
			break;

		}
	}
}
