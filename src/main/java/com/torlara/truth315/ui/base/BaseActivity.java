/*
 * Gives each screen that extends it swipe-back plus a lock check. Every instance registers its own
 * GestureLockReceiver for the screen-off, lock and quit broadcasts while it is alive. onStop
 * raises the shared MyApplication.sslEnabled flag when the app has left the foreground. The next
 * onResume of any base activity clears that flag and broadcasts the lock action, so coming back
 * from the background brings up the lock screen.
 */
package com.torlara.truth315.ui.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.widget.swipeback.SwipeBackActivity;

/**
 * 手势锁定基类，加入了滑动返回
 */
public class BaseActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private GestureLockReceiver gestureLockReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		gestureLockReceiver = new GestureLockReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("truth315.action.quitApplication");
		filter.addAction("truth315.action.lockScreen");
		registerReceiver(gestureLockReceiver, filter);
	}

	/**
	 * Left empty so subclasses can override it and still pass this activity as a click listener.
	 */
	@Override
	public void onClick(View v) {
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
		if (!CommonUtils.isAppForeground(getApplicationContext())) {
			MyApplication.sslEnabled = true;
		} else {
			MyApplication.sslEnabled = false;
		}

	}

}
