/*
 * Starts a new thread running AlbumThumbnailRunnable for the handler's activity, so that work
 * leaves whatever thread runs this.
 */
package com.torlara.truth315.ui.activity;

class BackgroundStarter implements Runnable {
    final AlbumHandler owner;

    BackgroundStarter(AlbumHandler albumHandler){
        owner = albumHandler;
    }

    @Override
    public void run() {
        Thread thread = new Thread(new AlbumThumbnailRunnable(owner.activity));
        thread.start();
    }
}
