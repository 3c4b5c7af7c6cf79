/*
 * Loads the next page of the cloud file list when the user scrolls to its end, choosing a filtered
 * listing or a keyword query from the activity's request type. The paging state (pageIndex,
 * pageCounter, hasMore) lives on the activity and is shared with the tasks this listener starts.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class CloudScrollListener implements AbsListView.OnScrollListener {
	final EmailCloudActivity activity;

	CloudScrollListener(EmailCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// The end is reached when the list's last visible row is the final item. An empty list
		// never pages.
		if (activity.refreshLayout.getLastVisiblePosition() + 1 == totalItemCount
				&& totalItemCount > 0) {
			if (activity.pageIndex >= 1) {
				int pagesPerLoad = 20;
				// For example, pageIndex 2 with pageCounter 3 requests page 3 with 20 items.
				// hasMore is cleared first so that repeated onScroll calls do not start duplicate
				// requests.
				int index = activity.pageIndex + 1;
				if (index <= activity.pageCounter
						&& activity.hasMore == true) {
					activity.hasMore = false;

					if (activity.requestType == 0)
						new FilteredListTask(activity, activity.mainHandler,
								activity.filterCode, index, pagesPerLoad,
								activity.menuChoice, -1).execute();
					else
						new QueryFileListTask(activity, activity.mainHandler,
								activity.requestType, activity.keyword,
								"00000000000000", "00000000000000", index,
								pagesPerLoad, activity.filterCode,
								activity.menuChoice, -1).execute();
				}
			}
		}
	}
}
