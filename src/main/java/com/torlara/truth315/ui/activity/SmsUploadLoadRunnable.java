package com.torlara.truth315.ui.activity;

import com.torlara.truth315.util.CommonUtils;

import java.util.List;

/**
 * Loads the first page of conversations off the main thread. It reports to the UI through handler
 * message 1, or 4 when there are none.
 */
class SmsUploadLoadRunnable implements Runnable
{
   final SmsUploadActivity activity;

   SmsUploadLoadRunnable(SmsUploadActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      // selectedCount holds the total number of conversations here; the page count below is
      // derived from it.
      activity.selectedCount = CommonUtils.getConversationCount(activity.getApplicationContext());
      if (activity.selectedCount > 0)
      {
         //查询数据
         List list =
               CommonUtils.getConversations(activity.getApplicationContext(), 0, activity.pageSize);
         activity.contacts.addAll(list);
         activity.handler.sendEmptyMessage(1);

         // This is ceiling division: 45 conversations with pageSize 20 give currentPage 3, and 40
         // give 2.
         if (activity.selectedCount % activity.pageSize == 0)
         {
            activity.currentPage = activity.selectedCount / activity.pageSize;
         }
         else
         {
            activity.currentPage = activity.selectedCount / activity.pageSize + 1;
         }
      }
      else
      {
         activity.handler.sendEmptyMessage(4);
      }
   }
}
