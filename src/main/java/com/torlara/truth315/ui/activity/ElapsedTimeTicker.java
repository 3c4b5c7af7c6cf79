package com.torlara.truth315.ui.activity;

import com.torlara.truth315.util.TimeUtil;

class ElapsedTimeTicker implements Runnable {
	final RecordingActivity activity;
	int elapsedSeconds;

	ElapsedTimeTicker(RecordingActivity activity) {
		this.activity = activity;
		this.elapsedSeconds = 0;
	}

	@Override
	public void run() {
		// Reschedules itself each second. The count increases before display, so the first time
		// shown is one second.
		activity.handler.postDelayed(this, 1000L);
		elapsedSeconds++;
		activity.timeText.setText(TimeUtil.formatHms(elapsedSeconds));
	}
}
