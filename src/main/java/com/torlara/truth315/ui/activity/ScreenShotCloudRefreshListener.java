/*
 * On pull-to-refresh, reloads the search results when searchType is not 0 and reloads the plain
 * screenshot list otherwise.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class ScreenShotCloudRefreshListener implements OnRefreshListener {
	
	final ScreenShotCloudActivity activity;
	
	ScreenShotCloudRefreshListener(ScreenShotCloudActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if (activity.searchType != 0) {
			activity.refreshSearchResults();
		} else {
			activity.refreshScreenShotList();
		}
	}
	
}
