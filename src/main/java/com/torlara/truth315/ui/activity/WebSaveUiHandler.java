/*
 * Turns message codes into UI updates on WebSaveCloudActivity. Code 0 redraws the list after a
 * change, 1 to 5 show a toast or the deleting dialog, and 9 passes the file list in msg.obj to
 * processFileList; other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

class WebSaveUiHandler extends Handler {
	final WebSaveCloudActivity activity;

	WebSaveUiHandler(WebSaveCloudActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		default:
			return;
			case 0:
				// Switches between the list and the none_file text depending on whether fileList
				// still has rows.
				if (activity.fileList.size() > 0) {
					activity.listView.setVisibility(View.VISIBLE);
					activity.emptyText.setText("");
					activity.emptyText.setVisibility(View.GONE);
				} else {
					activity.listView.setVisibility(View.GONE);
					activity.emptyText.setVisibility(View.VISIBLE);
					activity.emptyText.setText(R.string.none_file);
				}

				// uncheckAll runs before notifyDataSetChanged, so the redraw already shows every
				// box cleared.
				activity.fileAdapter.uncheckAll();
				activity.fileAdapter.notifyDataSetChanged();
				return;
			case 2:
				ToastUtil.showToast(activity, "文件开始下载");
				return;
			case 3:
				ProgressDialogUtil.showDeletingDialog(activity);
				return;
			case 4:
				ToastUtil.showToast(activity, "文件已经成功下载");
				return;
			case 5:
				ToastUtil.showToast(activity, "文件已经在下载列表中");
				return;
			case 1:
				ToastUtil.showToast(activity, R.string.file_delete_fail_tips);
				return;

			// Removes the local copies of the files passed in msg.obj.
			case 9:
				ArrayList files = (ArrayList) msg.obj;

				activity.processFileList(files);
		}
	}
}
