/*
 * Shows the notice string as a toast whenever a "refresh" broadcast arrives, such as the one sent
 * after a web screenshot is saved. Other actions are ignored.
 */
package com.torlara.truth315.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;

class DailRefreshReceiver extends BroadcastReceiver {

	final DailFragment fragment;

	DailRefreshReceiver(DailFragment fragment) {
		this.fragment = fragment;
	}

	public void onReceive(Context context, Intent intent) {
		if ("refresh".equals(intent.getAction())) {
			ToastUtil.showToast(context, R.string.notice_dob_updated);
		}
	}
}
