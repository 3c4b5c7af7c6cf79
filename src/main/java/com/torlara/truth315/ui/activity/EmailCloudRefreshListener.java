package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

/**
 * A non-zero requestType reloads the search results; 0 reloads the plain file list.
 */
class EmailCloudRefreshListener implements OnRefreshListener {
	final EmailCloudActivity activity;
	
	EmailCloudRefreshListener(EmailCloudActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		if (activity.requestType != 0) {
			activity.reloadSearchResult();
		} else {
			activity.reloadFileList();
		}
	}
}
