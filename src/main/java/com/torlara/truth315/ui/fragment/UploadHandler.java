/*
 * Turns message codes for the photo fragment into UI updates. Code 0 refreshes the list and its
 * empty state, codes 1, 3, 4 and 5 show a toast, and other codes are ignored.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.util.ToastUtil;

@SuppressLint("HandlerLeak")
class UploadHandler extends Handler {
	private Context context;

	final PhotoFragment fragment;

	public UploadHandler(PhotoFragment f, Context c) {
		context = c;
		fragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				// An empty photoFiles hides the list and shows the empty text instead; the adapter
				// is notified in both cases.
				if (fragment.photoFiles.size() > 0) {
					fragment.photoList.setVisibility(View.VISIBLE);
					fragment.emptyText.setVisibility(View.GONE);
				} else {
					fragment.photoList.setVisibility(View.GONE);
					fragment.emptyText.setVisibility(View.VISIBLE);
					fragment.emptyText.setText(2131296312);
				}

				fragment.photoAdapter.notifyDataSetChanged();
				break;
			case 1:
				ToastUtil.showToast(context, 2131296370);
				break;
			case 3:
				ToastUtil.showToast(context, "文件开始上传");
				break;
			case 4:
				ToastUtil.showToast(context, "文件已经成功上传");
				break;
			case 5:
				ToastUtil.showToast(context, "文件已经在上传列表中");
				break;
			default:
				break;
		}
	}
}
