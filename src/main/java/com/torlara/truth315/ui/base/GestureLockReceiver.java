/*
 * Opens the lock screen chosen by the signed-in user's stored lock type when the screen goes off
 * or a lock broadcast arrives, and finishes its activity on the quit broadcast. Each base activity
 * owns one instance, so a single broadcast reaches every live screen at once.
 */
package com.torlara.truth315.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.ui.activity.FaceDetectSetActivity;
import com.torlara.truth315.ui.activity.GestureVerifyActivity;

/**
 * 用户手势锁和手机灭屏锁定的广播接收者
 */
public class GestureLockReceiver extends BroadcastReceiver {

	private Activity activity;
	private MyApplication app;
	private UserInfoStore lockManager;

	public GestureLockReceiver(Activity activity) {
		this.activity = activity;
		lockManager = UserInfoStore.getInstance(activity);
		app = (MyApplication) activity.getApplication();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals("truth315.action.lockScreen")) {

			if (app.getAccount() != null && !app.getAccount().equals("")) {

				int mode = lockManager.getUser(app.getAccount()).getLockType();

				// Lock type 1 opens gesture verification and 2 opens the face check with face_type
				// 3; any other value locks nothing. MyApplication.debugEnabled is set after a
				// launch, so when several registered activities get the same broadcast, only the
				// first one opens a lock screen.
				if (mode == 1) {
					if (!MyApplication.debugEnabled) {
						Intent guestureIntent = new Intent(context,
								GestureVerifyActivity.class);
						guestureIntent.putExtra("isFromLogin", false);
						context.startActivity(guestureIntent);
						MyApplication.debugEnabled = true;
					}
				} else if (mode == 2) {
					if (!MyApplication.debugEnabled) {
						Intent faceIntent = new Intent(context,
								FaceDetectSetActivity.class);
						faceIntent.putExtra("face_type", 3);
						context.startActivity(faceIntent);
						MyApplication.debugEnabled = true;
					}
				}

			}

		} else if (action.equals("truth315.action.quitApplication")) {
			activity.finish();
		}

	}

}
