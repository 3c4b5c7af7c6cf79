/*
 * Loads the next page of cloud files when the list has scrolled to its last row, using an
 * unfiltered or a filtered query depending on the activity's filter value. canRefresh gates the
 * requests so that only one page load starts at a time. It is cleared here and has to be set true
 * again before another page can load.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class ListScrollListener implements AbsListView.OnScrollListener {
	
	final TelCloudActivity activity;

	ListScrollListener(TelCloudActivity activity) {
		this.activity = activity;
	}

	// 滑动条状态改变时调用该函数
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	// 滑动条位置改变时调用该函数
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 当最后一个视图项进入可视区域时触发加载更多
		if (activity.pullLay.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0) {
			// 计算下一页页码
			if (activity.manage_item >= 1) {

				// Example: manage_item 2 asks for page 3 with 20 items, and only while index
				// is at least 3.
				int nextPage = activity.manage_item + 1;
				if (nextPage <= activity.index && activity.canRefresh) {
					// Cleared before the task starts so that repeated onScroll callbacks while
					// still at the bottom do not start duplicate loads.
					activity.canRefresh = false;
					// Filter 0 pages through FilteredListTask by tab and selection; any other
					// filter value runs a query that also passes the search text in
					// activity.fileName.
					if (activity.filter == 0) {
						FilteredListTask task = new FilteredListTask(activity, activity.handler,
								activity.tab_id_cloud, nextPage, 20, activity.selected, -1);
						task.execute();
					} else {
						QueryFileListTask task = new QueryFileListTask(activity, activity.handler,
								activity.filter, activity.fileName, "00000000000000", "00000000000000", nextPage, 20, activity.tab_id_cloud, activity.selected, -1);
						task.execute();
					}
				}
			}
		}
	}
}
