/*
 * Refreshes the video seek bar and elapsed-time text, re-posting activity.progressUpdater on the
 * handler one second ahead before each update. Progress is a percentage: 30000 ms played of 120000
 * gives 25.
 */
package com.torlara.truth315.ui.activity;

class ProgressUpdater implements Runnable {
	final VideoViewActivity activity;

	ProgressUpdater(VideoViewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.handler.postDelayed(this.activity.progressUpdater, 1000L);
		this.activity.seekBar.setProgress(this.activity.videoView
				.getCurrentPosition() * 100 / this.activity.duration);
		this.activity.currentTimeText.setText(this.activity
				.formatElapsed(
						this.activity.videoView.getCurrentPosition()));
	}
}
