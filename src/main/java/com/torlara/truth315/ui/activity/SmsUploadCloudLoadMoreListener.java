package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class SmsUploadCloudLoadMoreListener implements AbsListView.OnScrollListener {
	final SmsUploadCloudActivity activity;

	SmsUploadCloudLoadMoreListener(SmsUploadCloudActivity smsuploadcloudactivity) {
		super();
		activity = smsuploadcloudactivity;
	}

	public void onScroll(AbsListView abslistview, int i, int j, int k) {
		// Fires when the last item is visible and the list is non-empty. For example, searchPage 2
		// with currentPage 3 loads page 3.
		if (activity.listView.getLastVisiblePosition() + 1 == k && k > 0
				&& activity.searchPage >= 1) {
			int nextPage = activity.searchPage + 1;
			if (nextPage <= activity.currentPage && activity.hasMore) {
				// Cleared before the request so that repeated onScroll calls cannot start a
				// duplicate load.
				activity.hasMore = false;
				// Type 0 pages the filtered list. Any other type reruns the keyword query, 20
				// items per page.
				if (activity.searchType == 0) {
					FilteredListTask filteredlisttask = new FilteredListTask(activity, activity.handler,
							activity.serviceCode, nextPage, 20, activity.sortType, -1);
					filteredlisttask.execute(new Void[0]);
				} else {
					QueryFileListTask queryfilelisttask = new QueryFileListTask(activity, activity.handler,
							activity.searchType, activity.keyword, "00000000000000",
							"00000000000000", nextPage, 20, activity.serviceCode,
							activity.sortType, -1);
					queryfilelisttask.execute(new Void[0]);
				}
			}
		}
	}

	public void onScrollStateChanged(AbsListView abslistview, int i) {
	}
}
