/*
 * Answers a pull-to-refresh gesture on the cloud list: a nonzero searchType calls
 * searchRecordsSilently, and zero calls refetchRecordList.
 */
package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class RecordCloudRefreshListener implements OnRefreshListener {
    
    final RecordCloudActivity cloudActivity;
    
    RecordCloudRefreshListener(RecordCloudActivity activity) {
        cloudActivity = activity;
    }
    
    @Override
    public void onRefresh() {
        if (cloudActivity.searchType != 0) {
            cloudActivity.searchRecordsSilently();
        } else {
            cloudActivity.refetchRecordList();
            
        }
    }
    
}
