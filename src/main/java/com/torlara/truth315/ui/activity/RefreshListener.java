/*
 * On pull-to-refresh, reloads the search results when searchType is non-zero, and the plain file
 * list otherwise.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
	final WebSaveCloudActivity activity;

	RefreshListener(WebSaveCloudActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		if (this.activity.searchType != 0) {
			this.activity.reloadSearchResults();
		} else {
			this.activity.reloadFileList();
		}
	}
}
