package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;

class LowBatteryReceiver extends BroadcastReceiver {
	final RecordingActivity activity;

	LowBatteryReceiver(RecordingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only battery-changed broadcasts are handled.
		if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
			// A missing level extra reads as 0 and so counts as low.
			int level = intent.getIntExtra("level", 0);
			// Below 10 percent, the phone vibrates for a second and a long toast is shown.
			if (level < 10) {
				Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
				AudioManager audioManager = (AudioManager) activity
						.getSystemService("audio");
				// Ringer mode 0 is silent. It is moved to 1, vibrate, before vibrating.
				if (audioManager.getRingerMode() == 0) {
					audioManager.setRingerMode(1);
				}
				vibrator.vibrate(1000L);
				ToastUtil.showLongToast(context, R.string.notice_battery_low);
			}
		}
	}
}
