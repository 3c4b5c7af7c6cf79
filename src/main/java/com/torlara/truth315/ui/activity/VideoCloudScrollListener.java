/*
 * Loads the next page of the video cloud list when the last row becomes visible. It uses
 * FilteredListTask when searchType is 0 and QueryFileListTask for a search, 20 rows per page, with
 * results sent to uiHandler.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class VideoCloudScrollListener implements AbsListView.OnScrollListener {
	final VideoCloudActivity activity;

	VideoCloudScrollListener(VideoCloudActivity videoCloudActivity) {
		this.activity = videoCloudActivity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires only when the list has rows, the last row is visible and at least one page has
		// loaded.
		if ((this.activity.refreshLayout.getLastVisiblePosition() + 1 == totalItemCount)
				&& (totalItemCount > 0) && (this.activity.pageIndex >= 1)) {
			int nextPage = this.activity.pageIndex + 1;
			// For example, pageIndex 2 with page 3 requests page 3; pageIndex 3 with page 3
			// requests nothing.
			if ((nextPage <= this.activity.page) && (this.activity.hasMore)) {
				// hasMore is cleared before the task starts so that further onScroll calls, while
				// the bottom stays visible, don't start the same request again. Paging stays off
				// until something sets hasMore to true.
				this.activity.hasMore = false;
				if (this.activity.searchType == 0) {
					FilteredListTask filteredListTask = new FilteredListTask(
							this.activity, this.activity.uiHandler,
							this.activity.categoryId, nextPage, 20,
							this.activity.operationType, -1);
					filteredListTask.execute(new Void[0]);
				} else {
					QueryFileListTask queryFileListTask = new QueryFileListTask(
							this.activity, this.activity.uiHandler,
							this.activity.searchType,
							this.activity.keyword, "00000000000000",
							"00000000000000", nextPage, 20,
							this.activity.categoryId,
							this.activity.operationType, -1);
					queryFileListTask.execute(new Void[0]);
				}
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
