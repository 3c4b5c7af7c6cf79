/*
 * Runs on the Looper of the thread that created it; every message, whatever its code, redraws the
 * PullToRefresh header for its current state.
 */
package com.torlara.truth315.widget.pulltorefresh;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final PullToRefresh pullToRefresh;

    RefreshHandler(PullToRefresh pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        pullToRefresh.updateHeaderState();
    }
}
