package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class CloudRefreshListener4 implements OnRefreshListener {
	
	final ScreenShotCloudActivity activity;
	
	CloudRefreshListener4(ScreenShotCloudActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// A non-zero searchType reruns the current search; 0 reloads the page list.
		if (activity.searchType != 0) {
			activity.refreshSearchResults();
		} else {
			activity.refreshScreenShotList();
		}
	}
	
}
