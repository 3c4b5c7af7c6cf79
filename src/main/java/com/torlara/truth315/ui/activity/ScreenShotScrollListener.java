/*
 * Loads further pages of the screenshot list when the user scrolls to its last item, choosing
 * between a filtered listing and a keyword query by the activity's searchType; both ask for pages
 * of 20 items.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class ScreenShotScrollListener implements AbsListView.OnScrollListener {
	
	ScreenShotScrollListener(ScreenShotCloudActivity act){this.activity = act;}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// 当滚动到底部时，判定下一页是否不超过总页数，
		// 如果不超过就加载下页的数据。
		if (((activity.pullToRefresh.getLastVisiblePosition()+1) == totalItemCount) && (totalItemCount > 0)) {
			// With currentPage 2 and pageCount 3, reaching the bottom requests page 3; at
			// currentPage 3, page 4 exceeds the count and nothing loads, and a currentPage below 1
			// also loads nothing.
			if (activity.currentPage >= 1) {
				int page = activity.currentPage + 1;
				if (page > activity.pageCount) {
					return;
				}
				// 加载下页的数据
				if (activity.hasMore) {
					// Clearing hasMore before starting the task stops repeated onScroll calls at
					// the bottom from starting duplicate requests until it is set true again.
					activity.hasMore = false;
					if (activity.searchType == 0) {
						new FilteredListTask(activity, activity.mainHandler,
								activity.categoryId,page, 20, activity.selectedOption, 
								-1).execute();
					} else {
						String sortKey = "00000000000000";
						// 分页查询文件列表，每页显示20个文件项
						new QueryFileListTask(activity, activity.mainHandler,
								activity.searchType, activity.keyword,sortKey, "00000000000000", page,
								20, activity.categoryId,
								activity.selectedOption, -1).execute();
					}
				}
			}
		}

	}
	
	final ScreenShotCloudActivity activity;

}
