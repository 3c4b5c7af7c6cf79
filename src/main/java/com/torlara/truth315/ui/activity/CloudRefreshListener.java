package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

/**
 * 刷新状态下拉监听
 */
class CloudRefreshListener implements OnRefreshListener {

    final FileUploadCloudActivity activity;

    CloudRefreshListener(FileUploadCloudActivity activity) {
        this.activity = activity;
    }

    /**
     * Any nonzero actionCode reloads the search results; zero reloads the plain folder listing.
     */
    @Override
    public void onRefresh() {
        if (activity.actionCode != 0) {
            activity.reloadSearchResults();
        } else {
            activity.reloadFiles();
        }
    }
}
