package com.torlara.truth315.ui.activity;

/**
 * start a thread to load the thumbnails of the visible items
 *
 */
class PortraitAlbumThumbnailStarter implements Runnable {
    /**
     * Runs on the handler's thread.
     */
    final PortraitAlbumHandler handler;

    PortraitAlbumThumbnailStarter(PortraitAlbumHandler pHandler) {
        handler = pHandler;
    }

    @Override
    public void run() {
        // Queries and thumbnail decoding go to a new thread, keeping them off the handler's
        // thread.
        new Thread(new VisibleThumbnailLoader(handler.activity)).start();
    }
}
