/*
 * Starts AlbumThumbnailLoader for the owner's activity on a new thread, so run returns without
 * waiting for it.
 */
package com.torlara.truth315.ui.activity;

class StartUploadRunnable implements Runnable {
    
    final AlbumFileHandler owner;
    
    StartUploadRunnable(AlbumFileHandler albumFileHandler) {
        owner = albumFileHandler;
    }
    
    @Override
    public void run() {
        new Thread(new AlbumThumbnailLoader(owner.activity)).start();
    }
    
}
