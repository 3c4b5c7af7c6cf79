/*
 * Updates TelActivity from message codes. Code 0 shows telListView or the empty view, depending on
 * whether telList has rows, and then notifies telAdapter. Codes 1, 3, 4 and 5 each show a toast
 * through the context given at construction, and code 2 and any other code do nothing.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;

/**
 * The lint check for Handler subclasses is suppressed; the handler keeps the activity in a final
 * field.
 */
@SuppressLint({ "HandlerLeak" })
class TelActivityHandler extends Handler {
	private Context context;

	final TelActivity activity;

	public TelActivityHandler(TelActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if (this.activity.telList.size() > 0) {
				this.activity.telListView.setVisibility(View.VISIBLE);
				this.activity.emptyView.setVisibility(View.GONE);
			} else {
				this.activity.telListView.setVisibility(View.GONE);
				this.activity.emptyView.setVisibility(View.VISIBLE);
				this.activity.emptyView.setText(R.string.local_list_empty);
			}
			this.activity.telAdapter.notifyDataSetChanged();
			return;
		case 1:
			ToastUtil.showToast(this.context, (int) R.string.file_not_exists);
			return;
		case 3:
			ToastUtil.showToast(this.context, "文件开始上传");
			return;
		case 4:
			ToastUtil.showToast(this.context, "文件已经成功上传");
			return;
		case 5:
			ToastUtil.showToast(this.context, "文件已经在上传列表中");
			return;
		default:
			return;
		}
	}
}
