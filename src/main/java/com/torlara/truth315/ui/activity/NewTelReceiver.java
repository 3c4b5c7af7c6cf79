/*
 * Refreshes the manage screen's badge when a broadcast with action "new_tel" arrives; any other
 * action is ignored.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NewTelReceiver extends BroadcastReceiver {
	final TelManageActivity activity;

	NewTelReceiver(TelManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("new_tel")) {
			activity.updateBadge();
		}
	}
}
