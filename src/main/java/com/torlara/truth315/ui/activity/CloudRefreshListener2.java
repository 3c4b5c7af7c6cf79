package com.torlara.truth315.ui.activity;

class CloudRefreshListener2 implements com.torlara.truth315.widget.pulltorefresh.OnRefreshListener {

	final PhotoCloudActivity activity;
	
	CloudRefreshListener2(PhotoCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// A non-zero filterType refreshes the filtered list; zero reloads the whole list.
		if(activity.filterType != 0){
			
			activity.refreshFilteredList();
			
		}else{
			
			activity.reloadCloudList();
		}

	}

}
