package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.util.ToastUtil;

class AutoHandler extends Handler {

	AutoHandler(AutoActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// TelActivity starts after MainActivity, so it sits on top. This activity stays open.
		if (msg.what == 0) {
			activity.startActivity(new Intent(activity, MainActivity.class));
            activity.startActivity(new Intent(activity, TelActivity.class));

		} else {
			ToastUtil.showToast(activity, "请先登录");
			// Any value other than 0 leads to the login screen.
			activity.finish();
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	final AutoActivity activity;
}
