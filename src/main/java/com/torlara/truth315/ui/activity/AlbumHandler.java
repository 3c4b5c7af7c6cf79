/*
 * Switches the album screen between its grid and its empty hint by message code, on the thread of
 * the Looper this handler was created on. Code 1 shows and refreshes the grid, 2 shows a photo or
 * video empty text chosen by albumType (1 means photos), and 3 only refreshes the adapter.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class AlbumHandler extends Handler {
    final AlbumFolderActivity activity;

    AlbumHandler(AlbumFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 1:
            activity.gridView.setVisibility(View.VISIBLE);
            activity.hintView.setVisibility(View.GONE);
            activity.gridAdapter.notifyDataSetChanged();
            // BackgroundStarter is queued on this same handler, so it runs only after this message
            // has been handled.
            post(new BackgroundStarter(this));
            break;

        case 2:
            if (activity.albumType == 1) {
                activity.hintView.setText("暂无照片");
            } else {
                activity.hintView.setText("暂无视频");
            }
            activity.hintView.setVisibility(View.VISIBLE);
            activity.gridView.setVisibility(View.GONE);
            break;

        case 3:
            activity.gridAdapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }
}
