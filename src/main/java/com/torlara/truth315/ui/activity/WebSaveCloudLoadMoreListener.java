package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class WebSaveCloudLoadMoreListener
  implements AbsListView.OnScrollListener
{
  final WebSaveCloudActivity activity;

  WebSaveCloudLoadMoreListener(WebSaveCloudActivity webSaveCloudActivity)
  {
    this.activity = webSaveCloudActivity;
  }

  /**
   * Requests the next page of 20 once the last visible item is the adapter's last item. hasMore is
   * cleared before the request so further scroll events cannot start a second load. Nothing here
   * sets it back.
   */
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    int lastItem = this.activity.listView.getLastVisiblePosition() + 1;
    // Skips empty lists and a searchPageIndex below 1.
    if ((lastItem != paramInt3) || (paramInt3 <= 0) || (this.activity.searchPageIndex < 1)) {
      return;
    }
    int nextPage = this.activity.searchPageIndex + 1;
    // Never requests past pageIndex. For example, searchPageIndex 3 with pageIndex 3 stops here.
    if (nextPage > this.activity.pageIndex) return;

    if (this.activity.hasMore)
    {
      this.activity.hasMore = false;
      // searchType 0 uses FilteredListTask. Any other type uses QueryFileListTask with
      // searchKeyword.
      if (this.activity.searchType == 0)
      {
        FilteredListTask task = new FilteredListTask(this.activity, this.activity.mainHandler, this.activity.folderId, nextPage, 20, this.activity.pendingAction, -1);
        task.execute(new Void[0]);
      }
      else
      {
        QueryFileListTask task2 = new QueryFileListTask(this.activity, this.activity.mainHandler, this.activity.searchType, this.activity.searchKeyword, "00000000000000", "00000000000000", nextPage, 20, this.activity.folderId, this.activity.pendingAction, -1);
        task2.execute(new Void[0]);
      }
    }
  }

  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }
}
