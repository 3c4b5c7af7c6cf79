/*
 * Receives screenshot results. Codes 0 and 1 both close the progress dialog. Code 0 then
 * broadcasts a "refresh" intent to other receivers, and code 1 shows a save-failure toast. Other
 * codes are ignored.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.util.ToastUtil;

@SuppressLint("HandlerLeak")
class CaptureMessageHandler extends Handler {

	final WebCaptureDialogFragment fragment;

	CaptureMessageHandler(WebCaptureDialogFragment fragment) {
		this.fragment = fragment;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			fragment.alertDialog.dismiss();
			Intent intent = new Intent("refresh");
			fragment.getActivity().sendBroadcast(intent);
			break;
		case 1:
			fragment.alertDialog.dismiss();
			ToastUtil.showToast(fragment.getActivity(), "保存截图文件失败");
			break;
		}
	}
}
