/*
 * On pull-to-refresh, reruns the current search when the activity's searchMode is non-zero;
 * otherwise it reloads the full file list.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class AllFileCloudRefreshListener implements OnRefreshListener{
	final AllFileCloudActivity activity;
	
	AllFileCloudRefreshListener(AllFileCloudActivity activity){
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		if(activity.searchMode!=0)
			activity.refreshSearch();
		else
		    activity.refreshFileList();
	}

}
