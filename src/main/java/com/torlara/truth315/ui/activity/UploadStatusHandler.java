/*
 * Reacts to numbered messages for the local screenshot list. Code 0 shows either the list or the
 * empty label, depending on whether files is empty, and redraws the adapter. Codes 1, 3, 4 and 5
 * show toasts through the stored context, and code 2 and other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;

@SuppressLint("HandlerLeak")
class UploadStatusHandler extends Handler {
	
	final ScreenShotActivity activity;
	/**
	 * Used only for toasts; the list views come from activity.
	 */
	private Context context;
	
	public UploadStatusHandler(ScreenShotActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			if (activity.files.size() > 0) {
				activity.fileList.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
			} else {
				activity.fileList.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.emptyView.setText(R.string.empty_screenshot);
			}
			activity.fileAdapter.notifyDataSetChanged();
			break;
		}
		case 1: {
			ToastUtil.showToast(context, R.string.tip_file_not_exists);
			break;
		}
		case 3: {
			ToastUtil.showToast(context, "文件开始上传");
			break;
		}
		case 4:{
			ToastUtil.showToast(context, "文件已经成功上传");
			break;
		}
		case 5:{
			ToastUtil.showToast(context, "文件已经在上传列表中");
			break;
		}
		default:break;
		}
	}
}
