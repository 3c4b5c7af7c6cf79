package com.torlara.truth315.ui.activity;

class PlaybackProgressUpdater implements Runnable {
	final RecordViewActivity activity;

	PlaybackProgressUpdater(RecordViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reschedules itself every second while mediaPlayer is non-null; setting it to null stops
		// the loop.
		if (this.activity.mediaPlayer != null) {
			this.activity.progressHandler.postDelayed(
					this.activity.progressRunnable, 1000L);
			// Gives a percentage: 30000 ms into 120000 ms is 25. duration must not be zero, and
			// position*100 must fit in an int.
			this.activity.seekBar
					.setProgress(this.activity.mediaPlayer
							.getCurrentPosition()
							* 100
							/ this.activity.duration);
			this.activity.currentTimeText
					.setText(this.activity
							.formatPosition(this.activity.mediaPlayer
									.getCurrentPosition()));
		}
	}
}
