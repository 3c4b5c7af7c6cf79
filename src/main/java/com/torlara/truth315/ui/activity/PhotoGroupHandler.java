/*
 * Applies the worker runnables' results to the photo grid, dispatching on the message code and
 * running on the thread of the Looper it was created on. Code 1, the filled list, shows the grid
 * and starts the thumbnail pass one second later. Code 2 shows the empty count view. Codes 3 and 4
 * only refresh the adapter.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class PhotoGroupHandler extends Handler {
    final PhotoBrowseGroupActivity activity;

    PhotoGroupHandler(PhotoBrowseGroupActivity photoBrowseGroupActivity) {
        activity = photoBrowseGroupActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 1:
                activity.bottomBar.setVisibility(View.GONE);
                activity.gridView.setVisibility(View.VISIBLE);
                activity.gridAdapter.notifyDataSetChanged();
                // The Thread object is used only as a Runnable here: postDelayed calls its run()
                // on the handler's thread, and that run() starts a separate background thread for
                // the thumbnail loader.
                postDelayed(new Thread(new ThumbnailStarterRunnable(this)), 1000L);
                break;
            case 2:
                activity.bottomBar.setVisibility(View.GONE);
                activity.countView.setVisibility(View.VISIBLE);
                break;
            case 3:
                activity.gridAdapter.notifyDataSetChanged();
                break;
            case 4:
                activity.gridAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
