/*
 * Pages the cloud video list. When the list has scrolled to its last item, it requests page
 * listOffset+1 with a page size of 20, provided that page does not exceed pageIndex and
 * canLoadMore is set. A requestType of 0 uses FilteredListTask; any other value uses
 * QueryFileListTask with the current search keyword. canLoadMore is cleared before a task starts,
 * so further scroll events during the request start no second task; this listener never sets it
 * back.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class PCVideoCloudLoadMoreListener implements AbsListView.OnScrollListener {
    final PCVideoCloudActivity activity;

    PCVideoCloudLoadMoreListener(PCVideoCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visiableItemCount, int totalItemCount) {
		// request the next page once the last item is on screen
		int lastVisiblePosition = activity.refreshLayout.getLastVisiblePosition() + 1;
		// Adding 1 turns the zero-based last position into a count. For example, with 20 rows, a
		// last visible position of 19 gives 20 and triggers a load. The totalItemCount > 0 check
		// keeps an empty list from matching.
		if (lastVisiblePosition == totalItemCount && totalItemCount > 0) {
			// A listOffset below 1 turns paging off.
			if (activity.listOffset >= 1) {
				int pageOffset = activity.listOffset + 1;
				// For example, listOffset 2 and pageIndex 3 request page 3; with pageIndex 2
				// nothing is requested.
				if (pageOffset <= activity.pageIndex && activity.canLoadMore) {
					activity.canLoadMore = false;
					if (activity.requestType == 0) {
						new FilteredListTask(activity,
                                activity.uiHandler,
                                activity.folderType,
                                pageOffset,
                                20,
                                activity.operationType,
								-1)
								.execute(new Void[0]);
					} else {
						new QueryFileListTask(activity,
                                activity.uiHandler,
                                activity.requestType,
								activity.searchKeyword, 
								"00000000000000", "00000000000000", 
								pageOffset, 
								20, 
								activity.folderType, 
								activity.operationType, 
								-1)
								.execute(new Void[0]);
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {}
}
