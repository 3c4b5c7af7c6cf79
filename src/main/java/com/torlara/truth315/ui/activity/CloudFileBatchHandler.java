/*
 * Dispatches batch-screen messages on the handler's thread: 0 shows the list or the empty view and
 * resets the selection, 1, 2, 4 and 5 show toasts, 3 opens the deleting dialog, and 9 starts batch
 * processing with the file list carried in msg.obj.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class CloudFileBatchHandler extends Handler {

	final CloudFileBatchHandleActivity activity;

	CloudFileBatchHandler(CloudFileBatchHandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 0:
			if (activity.fileDatas.size() > 0) {
				activity.fileListView.setVisibility(View.VISIBLE);
				(activity.emptyView).setText("");
				(activity.emptyView).setVisibility(View.GONE);
			} else {
				activity.fileListView.setVisibility(View.GONE);
				(activity.emptyView)
						.setVisibility(View.VISIBLE);
				(activity.emptyView).setText(2131296313);
			}
			// clearSelection runs before notifyDataSetChanged, so the rebuilt map matches the new
			// row count when the rows bind again.
			activity.fileAdapter.clearSelection();
			activity.fileAdapter.notifyDataSetChanged();
			break;

		case 1:
			ToastUtil.showToast(activity, 2131296370);
			break;

		case 2:
			ToastUtil.showToast(activity, "\u6587\u4ef6\u5f00\u59cb\u4e0b\u8f7d");
			break;

		case 3:
			ProgressDialogUtil.showDeletingDialog(activity);
			break;

		case 4:
			ToastUtil.showToast(activity, "\u6587\u4ef6\u5df2\u7ecf\u6210\u529f\u4e0b\u8f7d");
			break;

		case 5:
			ToastUtil.showToast(activity, "\u6587\u4ef6\u5df2\u7ecf\u5728\u4e0b\u8f7d\u5217\u8868\u4e2d");
			break;

		case 9:
			// msg.obj must be an ArrayList or this cast throws ClassCastException.
			ArrayList selectedfileDatas = (ArrayList) msg.obj;
			activity.startBatchProcess(selectedfileDatas);
			break;

		}
	}
}
