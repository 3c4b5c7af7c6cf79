/*
 * Runs UI updates for the batch local-file screen, chosen by message code. Code 0 redraws the list
 * or the empty view, and codes 1 and 3 to 7 show a toast or the deleting dialog. Code 10 starts
 * DeleteFilesRunnable on a new thread with the list carried in msg.obj. Codes without a case are
 * ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class LocalFileHandler extends Handler {
	final LocalFileBatchHandleActivity localFileBatchHandleActivity;
	
	LocalFileHandler(LocalFileBatchHandleActivity localFileBatchHandleActivity) {
		super();
		this.localFileBatchHandleActivity = localFileBatchHandleActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// An empty selectedFiles hides the list and shows countView with the no-local-file
			// text. Either way all checks are reset before the adapter is notified, so old check
			// flags don't point at shifted rows.
			if (localFileBatchHandleActivity.selectedFiles.size() > 0) {
				localFileBatchHandleActivity.fileList.setVisibility(View.VISIBLE);
				localFileBatchHandleActivity.countView.setVisibility(View.GONE);
			} else {
				localFileBatchHandleActivity.fileList.setVisibility(View.GONE);
				localFileBatchHandleActivity.countView.setVisibility(View.VISIBLE);

				localFileBatchHandleActivity.countView.setText(R.string.desktop_str_nolocalfile);
			}
			localFileBatchHandleActivity.fileAdapter.resetChecked();
			localFileBatchHandleActivity.fileAdapter.notifyDataSetChanged();
			break;
		case 1:
			ToastUtil.showToast(localFileBatchHandleActivity, R.string.desktop_str_fileother);
			break;
		case 3:
			ToastUtil.showToast(localFileBatchHandleActivity, "文件开始上传");
			break;
		case 4:
			ToastUtil.showToast(localFileBatchHandleActivity, "文件已经成功上传");
			break;
		case 5:
			ToastUtil.showToast(localFileBatchHandleActivity, "文件已经在上传列表中");
			break;
		case 6:
			ProgressDialogUtil.showDeletingDialog(localFileBatchHandleActivity);
			break;
		case 7:
			ToastUtil.showToast(localFileBatchHandleActivity, "文件成功删除");
			break;
		case 10:
			// msg.obj must be an ArrayList of UploadFile, because DeleteFilesRunnable iterates it
			// as that type.
			ArrayList array = (ArrayList<UploadFile>) msg.obj;
			startDeleteThread(array);
			break;
		}
	}

	private void startDeleteThread(final ArrayList array) {
		Thread deleteThread = new Thread(new DeleteFilesRunnable(this,array));
		deleteThread.start();
	}
}
