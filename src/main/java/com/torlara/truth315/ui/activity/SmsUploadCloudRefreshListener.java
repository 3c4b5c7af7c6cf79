package com.torlara.truth315.ui.activity;

import com.torlara.truth315.widget.pulltorefresh.OnRefreshListener;

class SmsUploadCloudRefreshListener implements OnRefreshListener
{
   SmsUploadCloudRefreshListener(SmsUploadCloudActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onRefresh()
   {
      // Pull-to-refresh reloads the search results when searchType is nonzero, otherwise the full
      // file list.
      if (activity.searchType != 0)
      {
         //加载搜索结果列表
         activity.reloadSearch();
      }
      else
      {
         activity.reloadFiles();
      }
   }

   final SmsUploadCloudActivity activity;
}
