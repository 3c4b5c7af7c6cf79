package com.torlara.truth315.ui.activity;

class AmplitudeSampler implements Runnable {
	final RecordingActivity activity;

	AmplitudeSampler(RecordingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reschedules itself every 300 ms and asks the handler for one waveform sample (message
		// 1).
		activity.handler.postDelayed(this, 300L);
		activity.handler.sendEmptyMessage(1);
	}
}
