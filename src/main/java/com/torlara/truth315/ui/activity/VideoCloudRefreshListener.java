/*
 * On a pull to refresh, restarts the search load when a search type is set, otherwise the category
 * load.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class VideoCloudRefreshListener implements OnRefreshListener {
	final VideoCloudActivity activity;
	
	VideoCloudRefreshListener(VideoCloudActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		if(activity.searchType != 0)
			activity.restartSearchLoad();
		else
			activity.restartCategoryLoad();		
	}
}
