/*
 * Applies message codes from the truth315 list loader on its own thread: 1 hides the loading view,
 * shows the grid and refreshes it; 2 hides the loading view and shows the count text instead.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * handler of the portrait truth315 list
 *
 *
 */
@SuppressLint("HandlerLeak")
class PortraitTruth315Handler extends Handler {

    /**
     * Its views and adapter are read when each message arrives, not captured at construction.
     */
    final PortraitTruth315Activity activity;

    PortraitTruth315Handler(PortraitTruth315Activity pActivity) {
        activity = pActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.loadingLayout.setVisibility(View.GONE);
                activity.gridView.setVisibility(View.VISIBLE);
                activity.photoAdapter.notifyDataSetChanged();
                break;
            case 2:
                activity.loadingLayout.setVisibility(View.GONE);
                activity.countText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
