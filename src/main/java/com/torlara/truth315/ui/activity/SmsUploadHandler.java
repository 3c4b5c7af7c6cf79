package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.List;

/**
 * Main-thread handler for the local SMS list screen. The loader, pager and export runnables post
 * here, and msg.what selects the UI update.
 */
class SmsUploadHandler extends Handler
{
   final SmsUploadActivity activity;

   SmsUploadHandler(SmsUploadActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg)
   {
      super.handleMessage(msg);
      switch (msg.what)
      {
         // 1 means the contacts were loaded or an export finished. It shows the list or the empty
         // tip, clears all checks and dismisses the progress dialog.
         case 1:
            {
               //判断集合大小
               if (activity.contacts.size() > 0)
               {
                  activity.contactList.setVisibility(View.VISIBLE);
                  activity.tipView.setVisibility(View.GONE);
                  activity.tipView.setText("");
               }
               else
               {
                  activity.contactList.setVisibility(View.GONE);
                  activity.tipView.setVisibility(View.VISIBLE);
                  activity.tipView.setText("暂无短信");
               }

               // resetChecked writes false for every item, so nothing stays selected after an
               // export.
               activity.contactAdapter.resetChecked();
               //2、更新数据
               activity.contactAdapter.notifyDataSetChanged();

               activity.searchList.setVisibility(View.GONE);

               activity.maskView.setVisibility(View.GONE);

               ProgressDialogUtil.dismissProgressDialog();
            }
            break;
         // 2 means the search results were refreshed. The search list replaces the contact list
         // whatever the result count.
         case 2:
            {
               //判断集合大小
               if (activity.searchResults.size() > 0)
               {
                  activity.contactList.setVisibility(View.VISIBLE);
                  activity.tipView.setVisibility(View.GONE);
                  activity.tipView.setText("");
               }
               else
               {
                  activity.contactList.setVisibility(View.GONE);
                  activity.tipView.setVisibility(View.VISIBLE);
                  activity.tipView.setText(R.string.nosearchresult);
               }

               activity.searchAdapter.resetChecked();
               //2、更新数据
               activity.searchAdapter.notifyDataSetChanged();

               activity.searchList.setVisibility(View.VISIBLE);

               // This hides contactList even if the branch above made it visible, so only the
               // search list shows.
               activity.contactList.setVisibility(View.GONE);

               activity.maskView.setVisibility(View.GONE);
            }
            break;
         // 3 delivers a page from SmsUploadPageRunnable in msg.obj. Setting hasMore back to true
         // lets the scroll listener request the next page.
         case 3:
            {
               List list = (List) msg.obj;
               // Checks are not reset here, so selections stay on the same positions after
               // appending.
               activity.contacts.addAll(list);
               if (activity.contacts.size() > 0)
               {
                  activity.contactList.setVisibility(View.VISIBLE);
                  activity.tipView.setVisibility(View.GONE);
                  activity.tipView.setText("");
               }
               else
               {
                  activity.contactList.setVisibility(View.GONE);
                  activity.tipView.setVisibility(View.VISIBLE);
                  activity.tipView.setText("暂无短信");
               }
               activity.contactAdapter.notifyDataSetChanged();
               activity.hasMore = true;
            }
            break;
         // 4 means there are no conversations at all.
         case 4:
            {
               activity.contactList.setVisibility(View.GONE);
               activity.tipView.setVisibility(View.VISIBLE);
               activity.tipView.setText("暂无短信");
               ProgressDialogUtil.dismissProgressDialog();
            }
            break;
         case 5:
            //上传失败
            ToastUtil.showToast(activity, "上传短信文件失败");
            break;
         case 6:
            //上传未选中
            ToastUtil.showToast(activity, "请勾选你要上传的短信");
            break;
         // 7 means one conversation passed the 300 KB limit during export.
         case 7:
            ToastUtil.showToast(activity, "你上传的短信太多，请删减后再试");
            break;
         default:
            break;
      }
   }
}
