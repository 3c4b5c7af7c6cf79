package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

/**
 * Loads the next page of conversations when the last row of contactList becomes visible.
 */
final class SmsUploadScrollListener implements AbsListView.OnScrollListener
{
   final SmsUploadActivity activity;

   SmsUploadScrollListener(SmsUploadActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState)
   {
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
   {
      if (activity.contactList.getLastVisiblePosition() + 1 == totalItemCount)
      {
         if (totalItemCount > 0)
         {
            int currentMax;
            // Counts the pages already loaded, rounded up: 45 rows with pageSize 20 give 3.
            if (totalItemCount % activity.pageSize == 0)
            {
               currentMax = totalItemCount / activity.pageSize;
            }
            else
            {
               currentMax = totalItemCount / activity.pageSize + 1;
            }

            //滑动到最后一项了，需要加载更多
            if (currentMax + 1 <= activity.currentPage)
            {
               //还有更多数据
               if (activity.hasMore)
               {
                  // Cleared before the thread starts, so repeated onScroll calls send only one
                  // request. Message 3 sets it true again.
                  activity.hasMore = false;
                  //开启线程加载数据
                  final int mStart = currentMax * activity.pageSize;
                  // The next page starts at loaded pages times pageSize; for example, 2 pages of
                  // 20 give offset 40.
                  new Thread(new SmsUploadPageRunnable(this, mStart)).start();
               }
            }
         }
      }
   }
}
