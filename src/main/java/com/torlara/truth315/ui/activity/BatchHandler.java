/*
 * Turns message codes from the batch worker runnables into UI work on the handler's thread. Codes
 * 0 and 1 rebuild or refresh the record list, and the other handled codes show a dialog or a
 * toast. Codes with no case, such as 4, 8 and 10, are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

class BatchHandler extends Handler {
	final TransRecordBatchHandleActivity activity;

	BatchHandler(TransRecordBatchHandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// Sent after records are loaded: builds a fresh adapter for the current mode and attaches
		// it to the list.
		case 0:
			activity.recordAdapter = new TransRecordAdapter(activity, activity.mode);
			activity.recordAdapter.clearSelection();
			activity.recordList.setAdapter(activity.recordAdapter);
			break;
		case 1:
			// Assumes recordAdapter already exists, as set by code 0; the selection is cleared
			// before the redraw so no row stays checked.
			activity.recordAdapter.clearSelection();
			activity.recordAdapter.notifyDataSetChanged();
			break;
		case 2:
			ToastUtil.showToast(activity, R.string.batch_handle_start_transfer_success);
			break;
		case 3:
			ToastUtil.showToast(activity, R.string.batch_handle_already_in_transfer_queue);
			break;
		case 5:
			// 删除对话框
			ProgressDialogUtil.showDeletingDialog(activity);
			break;
		case 6:
			ToastUtil.showToast(activity, R.string.batch_handle_pause_success);
			break;
		case 7:
			ToastUtil.showToast(activity, "文件不存在，任务取消");
			break;
		case 9:
			ToastUtil.showToast(activity, "文件成功删除");
			break;
		// Shows the same toast as code 9.
		case 11:
			ToastUtil.showToast(activity, "文件成功删除");
			break;
		}
	}
}
