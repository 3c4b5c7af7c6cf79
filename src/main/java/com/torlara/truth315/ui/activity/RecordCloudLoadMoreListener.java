package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class RecordCloudLoadMoreListener implements AbsListView.OnScrollListener {
	final RecordCloudActivity activity;

	RecordCloudLoadMoreListener(RecordCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The +1 turns the last visible index into a count. It equals totalItemCount when the last
		// row is on screen.
		int lastVisibleItemPosition = activity.pullToRefreshList
				.getLastVisiblePosition() + 1;
		if ((lastVisibleItemPosition == totalItemCount) && (totalItemCount > 0)
				&& (activity.pageOffset >= 1)) {
			int nextPageStart = activity.pageOffset + 1;
			if ((nextPageStart <= activity.pageCount) && (activity.canLoadMore)) {
				// Cleared before the task starts so that further onScroll calls do not request the
				// same page again.
				activity.canLoadMore = false;
				// searchType 0 loads the filtered list; any other value runs the keyword query.
				// Both ask for 20 items per page.
				if (activity.searchType == 0)
					new FilteredListTask(activity, activity.uiHandler,
							activity.userId,
							nextPageStart, 20, activity.menuPosition,
							-1).execute(new Void[0]);
				else
					new QueryFileListTask(activity, activity.uiHandler,
							activity.searchType,
							activity.keyword, "00000000000000",
							"00000000000000", nextPageStart, 20,
							activity.userId, activity.menuPosition,
							-1).execute(new Void[0]);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
