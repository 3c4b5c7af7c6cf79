package com.torlara.truth315.ui.activity;

import com.torlara.truth315.util.CommonUtils;

import java.util.List;

/**
 * Fetches one page of conversations off the main thread. It passes the page to the handler as
 * message 3, which appends it.
 */
class SmsUploadPageRunnable implements Runnable
{
   private final int offset;

   SmsUploadPageRunnable(SmsUploadScrollListener scrollListener, int offset)
   {
      this.scrollListener = scrollListener;
      this.offset = offset;
   }

   @Override
   public void run()
   {
      List list =
            CommonUtils.getConversations(scrollListener.activity, offset, scrollListener.activity.pageSize);
      scrollListener.activity.handler.sendMessage(scrollListener.activity.handler.obtainMessage(3, list));
   }

   final SmsUploadScrollListener scrollListener;
}
