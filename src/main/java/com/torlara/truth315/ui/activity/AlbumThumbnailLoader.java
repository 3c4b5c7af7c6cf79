/*
 * Fills the activity's shared bitmaps list with thumbnails for the grid cells now on screen, and
 * is meant to run as a Runnable. run decodes images when albumType is 1 and extracts video frames
 * for any other value. Both paths walk the same visible index range and use the same position to
 * index selectedFiles and bitmaps. After each stored thumbnail they post message 6 to fileHelper.
 * The bitmaps list must already hold a slot for every visible position, because set replaces a
 * slot rather than appending.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.util.BitmapUtils;

class AlbumThumbnailLoader implements Runnable {
    final AlbumFileActivity activity;

    AlbumThumbnailLoader(AlbumFileActivity paramAlbumFileActivity) {
        this.activity = paramAlbumFileActivity;
    }

    private void loadImageThumbnails() {
        int i = this.activity.gridView.getFirstVisiblePosition();
        int j = this.activity.gridView.getLastVisiblePosition();
        for (int k = i; k <= j; k++) {
            AlbumFile localAlbumFile = (AlbumFile) this.activity.selectedFiles.get(k);
            // only visible items without a cached thumbnail are loaded
            if (this.activity.bitmaps.get(k) == null) {
                // The decode is requested at 100 by 100, so grid cells do not hold full-resolution
                // bitmaps.
                Bitmap localBitmap = BitmapUtils.decodeSampledFile(
                        localAlbumFile.getPath(), 100, 100);
                // A failed decode leaves the slot null, so the next run tries that position again.
                if (localBitmap != null) {
                    this.activity.bitmaps.set(k, localBitmap);
                    this.activity.fileHelper.sendEmptyMessage(6);
                }
            }
        }
    }

    private void loadVideoThumbnails() {
        int i = this.activity.gridView.getFirstVisiblePosition();
        int j = this.activity.gridView.getLastVisiblePosition();
        for (int k = i; k <= j; k++) {
            AlbumFile localAlbumFile = (AlbumFile) this.activity.selectedFiles.get(k);
            if (this.activity.bitmaps.get(k) == null) {
                Bitmap localBitmap = ThumbnailUtils.createVideoThumbnail(
                        localAlbumFile.getPath(), 3);
                if (localBitmap != null) {
                    this.activity.bitmaps.set(k, localBitmap);
                    this.activity.fileHelper.sendEmptyMessage(6);
                }
            }
        }
    }

    public void run() {
        if (this.activity.albumType == 1) {
            loadImageThumbnails();
        } else {
            loadVideoThumbnails();
        }
    }
}
