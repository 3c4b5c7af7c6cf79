/*
 * On message 101 from the change-bind-email screen, returns to the user management screen and
 * closes the current one.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ChangeBindEmailNextHandler extends Handler {

	final ChangeBindEmailNextActivity activity;

	ChangeBindEmailNextHandler(ChangeBindEmailNextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 101:
			Intent intent = new Intent();
			// CLEAR_TOP removes activities stacked above an existing UserManagementActivity
			// instance, and finish() also ends this one, so the email flow is not left on the back
			// stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(activity, UserManagementActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		}
	}
}
