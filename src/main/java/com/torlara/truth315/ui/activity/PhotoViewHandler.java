/*
 * Shows the saved-to-system-album toast when message 0 arrives, which SaveImageTask sends after
 * inserting the image; other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.util.ToastUtil;

class PhotoViewHandler extends Handler {
	final PhotoViewActivity activity;

	PhotoViewHandler(PhotoViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			ToastUtil.showToast(activity, "已保存至系统相册");
			break;
		}
	}
}
