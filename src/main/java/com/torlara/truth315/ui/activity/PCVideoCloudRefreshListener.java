/*
 * Handles pull-to-refresh by reloading the active view. A non-zero requestType repeats the search
 * and zero refetches the normal file list, both through the activity's silent variants.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class PCVideoCloudRefreshListener implements OnRefreshListener {
    final PCVideoCloudActivity activity;

    PCVideoCloudRefreshListener(PCVideoCloudActivity paramPCVideoCloudActivity) {
        this.activity = paramPCVideoCloudActivity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.requestType != 0) {
            this.activity.searchFilesSilently();
        } else {
            this.activity.fetchFileListSilently();
        }
    }
}
