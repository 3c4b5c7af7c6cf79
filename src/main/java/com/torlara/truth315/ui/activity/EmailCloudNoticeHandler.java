package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

/**
 * Handles the notices sent after deletions and download requests for EmailCloudActivity.
 */
class EmailCloudNoticeHandler extends Handler {
	final EmailCloudActivity activity;

	EmailCloudNoticeHandler(EmailCloudActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Sent after deletion; checked flags are reset so they match the shortened list.
		case 0:
			if (activity.fileList.size() > 0) {
				activity.refreshLayout.setVisibility(View.VISIBLE);
				activity.emptyText.setText("");
				activity.emptyText.setVisibility(View.GONE);
			} else {
				activity.refreshLayout.setVisibility(View.GONE);
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.emptyText.setText(
					R.string.no_files_found);
			}
			activity.fileAdapter.clearChecked();
			activity.fileAdapter.notifyDataSetChanged();
			break;
		case 1:
			ToastUtil.showToast(activity, R.string.httptask_disable);
			break;
		case 2: /* File being downloading */
			ToastUtil.showToast(activity, "文件开始下载");
			break;
		case 3: //Deleting selected files
			ProgressDialogUtil.showDeletingDialog(activity);
			break;
		case 4: //File has been downloaded
			ToastUtil.showToast(activity, "文件已经成功下载");
			break;
		case 5: //FileNode has been in queue
			ToastUtil.showToast(activity, "文件已经在下载列表中");
			break;
		// msg.obj must be an ArrayList of the chosen files.
		case 9:
			ArrayList selectedFiles = (ArrayList) msg.obj;
			activity.addFilesInBackground(selectedFiles);
			break;
		default:
			break;
		}
	}
}
