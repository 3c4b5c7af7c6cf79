/*
 * Moves the thumbnail pass off the handler's thread: run() starts a new thread running
 * ThumbnailLoaderRunnable for the handler's activity.
 */
package com.torlara.truth315.ui.activity;

class ThumbnailStarterRunnable implements Runnable {
    final PhotoGroupHandler handler;

    ThumbnailStarterRunnable(PhotoGroupHandler photoGroupHandler) {
        this.handler = photoGroupHandler;
    }

    @Override
    public void run() {
        new Thread(new ThumbnailLoaderRunnable(handler.activity)).start();
    }
}
