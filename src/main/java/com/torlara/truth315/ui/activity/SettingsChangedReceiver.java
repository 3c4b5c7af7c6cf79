/*
 * Reloads the settings activity's values on every broadcast it receives, without checking the
 * action, so the filter it is registered with alone decides what triggers a reload.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsChangedReceiver extends BroadcastReceiver {
	final SystemSettingsActivity activity;
	SettingsChangedReceiver(SystemSettingsActivity systemSettingsActivity) {
		this.activity = systemSettingsActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadSettings();
	}
}
