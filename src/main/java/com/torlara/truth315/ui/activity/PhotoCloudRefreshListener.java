/*
 * On pull-to-refresh, reloads the filtered list when a filter type is set, and reloads the full
 * cloud list when filterType is 0.
 */
package com.torlara.truth315.ui.activity;

class PhotoCloudRefreshListener implements com.torlara.truth315.widget.pulltorefresh.OnRefreshListener {

	final PhotoCloudActivity activity;
	
	PhotoCloudRefreshListener(PhotoCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if(activity.filterType != 0){
			
			activity.refreshFilteredList();
			
		}else{
			
			activity.reloadCloudList();
		}

	}

}
