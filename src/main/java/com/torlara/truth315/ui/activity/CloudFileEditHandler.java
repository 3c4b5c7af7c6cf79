/*
 * Calls the edit activity's saveAndFinish when message 5 arrives; other message codes do nothing.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;

class CloudFileEditHandler extends Handler {

	final CloudFileEditActivity activity;

	CloudFileEditHandler(CloudFileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 5:
			activity.saveAndFinish();
			break;

		}
	}
}
