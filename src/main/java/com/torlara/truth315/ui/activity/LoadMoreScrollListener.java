package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.ListQueryTask;
import com.torlara.truth315.task.QueryFileListTask;

/**
 * Loads the next page when the last row comes into view.
 */
class LoadMoreScrollListener implements android.widget.AbsListView.OnScrollListener {

    LoadMoreScrollListener(AllFileCloudActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView absListView, int state) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pageCount >= 1 keeps this from firing before the first page has loaded.
        if (activity.listView.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0 && activity.pageCount >= 1) {
            int nextPage = activity.pageCount + 1;
            if (nextPage <= activity.pageIndex && activity.hasMore) {
                // Cleared before the query starts so repeated onScroll calls do not queue
                // duplicate pages. Something else must set it true again.
                activity.hasMore = false;
                // Search mode 0 uses the plain list query; other modes search by keyword and sort
                // type. Both ask for 20 items.
                if (activity.searchMode == 0) {
                    new ListQueryTask(activity, activity.mainHandler, nextPage, 20, activity.pendingAction, -1).execute(new Void[0]);
                }else {
                    new QueryFileListTask(activity, activity.mainHandler, activity.searchMode, activity.keyword, "00000000000000", "00000000000000", nextPage, 20, activity.sortType, activity.pendingAction, -1).execute(new Void[0]);
                }
            }
        }

    }

    final AllFileCloudActivity activity;
}
