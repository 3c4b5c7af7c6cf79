/*
 * On message 100, opens UserManagementActivity with an added intent flag and finishes the editing
 * screen; other message codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PictureEditingHandler extends Handler {
	final PictureEditingActivity activity;

	/**
	 * 构造方法
	 */
	PictureEditingHandler(PictureEditingActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			Intent intent = new Intent();
			intent.addFlags(67108864);
			intent.setClass(activity, UserManagementActivity.class);
			activity.startActivity(intent);
			// Calling finish after startActivity removes the editing screen, so pressing back from
			// the new screen does not return to it.
			activity.finish();
			break;
		}
	}
}
