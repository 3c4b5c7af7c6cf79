/*
 * Reacts on its own thread to message codes from the album loaders: 1 shows the grid and schedules
 * thumbnail loading, 2 shows the empty-state text, 3 and 4 refresh the grid.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class PortraitAlbumHandler extends Handler {

    final PortraitAlbumActivity activity;

    PortraitAlbumHandler(PortraitAlbumActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.loadingLayout.setVisibility(View.GONE);
                activity.gridView.setVisibility(View.VISIBLE);
                activity.albumAdapter.notifyDataSetChanged();
                // postDelayed treats this Thread as a plain Runnable, so after one second its run
                // executes on the handler's thread, where the starter spawns a new background
                // thread for the visible thumbnails.
                Thread t = new Thread(new PortraitAlbumThumbnailStarter(this));
                postDelayed(t, 1000);
                break;
            case 2:
                activity.loadingLayout.setVisibility(View.GONE);
                activity.countText.setVisibility(View.VISIBLE);
                break;
            case 3:
                activity.albumAdapter.notifyDataSetChanged();
                break;
            case 4:
                activity.albumAdapter.notifyDataSetChanged();
                break;
        }
    }
}
