/*
 * Chooses what a pull-to-refresh reloads: any non-zero activity.filter refreshes search results,
 * while 0 reloads the plain list.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class PullRefreshListener implements OnRefreshListener {
	final TelCloudActivity activity;

	PullRefreshListener(TelCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if (this.activity.filter != 0) {
			this.activity.refreshSearchResults();
		} else {
			this.activity.refreshListData();
		}
	}
}
