/*
 * Delayed task that sends an empty message to the PullToRefresh handler so the header is redrawn
 * for its current state; RefreshHandler ignores the message code.
 */
package com.torlara.truth315.widget.pulltorefresh;

import java.util.Random;
import java.util.TimerTask;

class FailureTimerTask extends TimerTask {
    final PullToRefresh pullToRefresh;

    FailureTimerTask(PullToRefresh pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    @Override
    public void run() {
        Random random = new Random();
        pullToRefresh.handler.sendEmptyMessage(random.nextInt());
    }
}
