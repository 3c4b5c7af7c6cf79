package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForgetGestureReceiver extends BroadcastReceiver {
	final SystemSettingsActivity activity;
	ForgetGestureReceiver(SystemSettingsActivity systemSettingsActivity) {
		this.activity = systemSettingsActivity;
	}
	/**
	 * 手势密码被忘记（清除）后，保存设置时关闭手势锁
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null && "truth315.action.forgetGesturePwd".equals(intent.getAction())){
			activity.resetLock = true;
		}
	}
}
