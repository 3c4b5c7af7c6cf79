/*
 * Turns numbered messages posted to the cloud screenshot screen into UI work on the handler's
 * thread. Code 0 re-syncs the list and empty label with screenShots. Codes 1, 2, 4 and 5 show
 * toasts, 3 opens the deleting dialog, and 9 hands the message's file list to deleteInBackground.
 * Codes without a case are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class CloudDownloadHandler extends Handler {

	final ScreenShotCloudActivity activity;
	
	CloudDownloadHandler(ScreenShotCloudActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			if (activity.screenShots.size() > 0) {
				activity.pullToRefresh.setVisibility(View.VISIBLE);
				activity.emptyText.setText("");
				activity.emptyText.setVisibility(View.GONE);
			} else {
				activity.pullToRefresh.setVisibility(View.GONE);
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.emptyText.setText(R.string.empty_cloud_screenshot);
			}
			// Checks are cleared before the redraw, so no row stays selected after the list
			// contents change.
			activity.adapter.clearChecked();
			activity.adapter.notifyDataSetChanged();
			break;
		}
		case 1: {
			ToastUtil.showToast(activity, R.string.tip_file_not_exists);
			break;
		}
		case 2: {
			ToastUtil.showToast(activity, "文件开始下载");
			break;
		}
		case 3: {
			ProgressDialogUtil.showDeletingDialog(activity);
			break;
		}
		case 4:{
			ToastUtil.showToast(activity, "文件已经成功下载");
			break;
		}
		case 5:{
			ToastUtil.showToast(activity, "文件已经在下载列表中");
			break;
		}
		case 9:{
			ArrayList files = (ArrayList) msg.obj;
			activity.deleteInBackground(files);
			break;
		}
		default:break;
		}
	}
	
}
