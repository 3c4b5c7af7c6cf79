/*
 * Updates the video screen's progress bar and time label, first posting activity.progressUpdater
 * to run again one second later.
 */
package com.torlara.truth315.ui.activity;

class VideoProgressUpdater implements Runnable{
    final AlbumVideoViewActivity activity;
    VideoProgressUpdater(AlbumVideoViewActivity albumVideoViewActivity){
        activity = albumVideoViewActivity;
    }
    @Override
    public void run() {
        activity.handler.postDelayed(activity.progressUpdater, 1000);
        int currentPosition = activity.videoView.getCurrentPosition();
        // Integer percent, e.g. 30000 ms of 120000 gives 25; duration must not be zero.
        activity.progressBar.setProgress(currentPosition*100/activity.duration);
        activity.currentTimeText.setText(activity.formatTime(activity.videoView.getCurrentPosition()));
    }
}
