/*
 * Loads the next page of the cloud list when the last row comes into view. The activity's hasMore
 * flag works as a one-shot latch: it is set to false before a task starts, so further scroll
 * callbacks cannot request the same page again, and nothing in this listener sets it back to true.
 * filterType picks the request: 0 uses FilteredListTask by category, and any other value uses
 * QueryFileListTask with the current keyword.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class PhotoCloudScrollListener implements AbsListView.OnScrollListener {
	final PhotoCloudActivity activity;

	PhotoCloudScrollListener(PhotoCloudActivity activity) {
		this.activity = activity;
	}

	// 当滚动状态改变时调用 OnScrollListener.SCROLL_STATE_FLING (手指做了抛的动作) OnScrollListener.SCROLL_STATE_IDLE (视图已经停止滚动)
	// OnScrollListener.SCROLL_STATE_TOUCH_SCROLL (手指没有离开屏幕) 在上下左右滑动、拖动时会有一个停顿
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 滚动到底部时加载下一页
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到底部
		if (activity.refreshLayout.getLastVisiblePosition() + 1 == totalItemCount
				&& totalItemCount > 0) {
			// listPosition holds the current page and pageIndex the last page. For example,
			// listPosition 2 with pageIndex 3 loads page 3, while listPosition 3 stops because
			// page 4 exceeds 3; a listPosition below 1 never loads.
			if (activity.listPosition >= 1) {
				// 当前页+1的下一页
				int nextPage = activity.listPosition + 1;
				// 下一页不能超过最后的页号
				if (nextPage <= activity.pageIndex) {
					// 防止重复读取下一页的数据
					if (activity.hasMore) {
						activity.hasMore = false;
						if (activity.filterType == 0) {
							// Both requests ask for pages of 20 items and pass the activity's
							// categoryId and selectedPosition along.
							new FilteredListTask(
									activity,
									activity.cloudHandler,
									activity.categoryId,
									nextPage,
									20,
									activity.selectedPosition, -1).execute();
						} else {
							new QueryFileListTask(
									activity,
									activity.cloudHandler,
									activity.filterType,
									activity.keyword,
									"00000000000000",
									"00000000000000", nextPage, 20, activity.categoryId,
									activity.selectedPosition, -1)
									.execute(new Void[0]);
						}
					}
				}
			}
		}
	}
}
