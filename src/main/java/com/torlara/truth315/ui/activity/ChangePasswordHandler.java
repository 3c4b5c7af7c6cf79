/*
 * Handles result messages from the change-password screen: 100 broadcasts the quit action, opens
 * login, overwrites the stored password for the current user with an empty string and finishes;
 * 103 goes back to login with CLEAR_TOP and finishes.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ChangePasswordHandler extends Handler {

	final ChangePasswordActivity activity;

	ChangePasswordHandler(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			Intent quitIntent = new Intent("truth315.action.quitApplication");
			activity.sendBroadcast(quitIntent);
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			String userId = activity.app.getUserId();
			activity.settingsManager.updatePassword(userId, "");
			activity.finish();
			break;

		case 103:
			Intent intent2 = new Intent();
			intent2.setClass(activity,LoginActivity.class );
			// Unlike case 100, this path sends no quit broadcast and leaves the saved password
			// untouched; CLEAR_TOP removes activities above an existing login instance.
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent2);

			activity.finish();
			break;
		}
	}
}
