/*
 * Updates the settings screen's task-number text when a truth315.action.maxTaskNumber broadcast
 * arrives and ignores every other action.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MaxTaskReceiver extends BroadcastReceiver{
	final SystemSettingsActivity activity;
	MaxTaskReceiver(SystemSettingsActivity systemSettingsActivity) {
		this.activity = systemSettingsActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null && intent.getAction().equals("truth315.action.maxTaskNumber")){
			// A missing extra defaults to 1, and 0 or any negative value is shown as 1, so the
			// text never reads below 1; a value of 3 is shown as 3.
			int maxTaskNumber = intent.getIntExtra("maxTaskNumber", 1);
			if(maxTaskNumber <= 0){
				activity.taskNumberView.setText("1");
			}else{
				activity.taskNumberView.setText(maxTaskNumber + "");
			}
		}
	}
}
