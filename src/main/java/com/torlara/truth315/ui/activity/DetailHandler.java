package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.util.ProgressDialogUtil;

class DetailHandler extends Handler {
	final SmsUploadDetailActivity activity;

	DetailHandler(SmsUploadDetailActivity smsuploaddetailactivity) {
		super();
		activity = smsuploaddetailactivity;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		// The progress dialog is dismissed for every message, whatever its code.
		ProgressDialogUtil.dismissProgressDialog();
		switch (message.what) {
		default:
			break;

		case 2:
			// Message 2 means the messages are loaded.
			activity.messageList.setAdapter(activity.messageAdapter);
			break;
		}
	}
}
