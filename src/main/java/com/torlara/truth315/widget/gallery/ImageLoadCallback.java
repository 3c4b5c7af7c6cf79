package com.torlara.truth315.widget.gallery;

/**
 * Progress of ImageLoader.loadImage, reported on the main thread.
 */
public interface ImageLoadCallback {
    void onLoadStart();

    void onLoadError(Exception e);

    void onLoadSuccess();
}
