/*
 * Applies BaseActivity's lock behaviour to screens without swipe-back. It registers a
 * GestureLockReceiver for this activity's lifetime and shares the MyApplication.sslEnabled flag,
 * which onStop raises in the background and onResume turns into a lock broadcast.
 */
package com.torlara.truth315.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.util.CommonUtils;

/**
 * 不带滑动返回的手势锁定基类
 */
public class OtherBaseActivity extends Activity {

	private GestureLockReceiver gestureLockReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureLockReceiver = new GestureLockReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("truth315.action.lockScreen");
		filter.addAction("truth315.action.quitApplication");
		registerReceiver(gestureLockReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(gestureLockReceiver);
		MyApplication.sslEnabled = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.sslEnabled) {
			MyApplication.sslEnabled = false;
			sendBroadcast(new Intent("truth315.action.lockScreen"));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This runs after super.onStop, when this screen is no longer visible. If another screen
		// of the app is in front, the flag stays down and no lock follows.
		if (!CommonUtils.isAppForeground(getApplicationContext())) {
			MyApplication.sslEnabled = true;
		} else {
			MyApplication.sslEnabled = false;
		}
	}

}
