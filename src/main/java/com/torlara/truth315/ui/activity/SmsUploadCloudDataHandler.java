package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.ArrayList;

/**
 * Main-thread handler for the cloud SMS file list. Loader tasks post their results here, and
 * msg.what selects the update.
 */
class SmsUploadCloudDataHandler extends Handler
{
   private ArrayList smsList;

   SmsUploadCloudDataHandler(SmsUploadCloudActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg)
   {
      super.handleMessage(msg);
      switch (msg.what)
      {
         case 1:
         {
            // 1 builds a new adapter over activity.files and attaches it. The other cases use
            // fileAdapter and rely on it being set here first.
            activity.fileAdapter = new SmsUploadCloudAdapter(activity, activity, activity.files);

            activity.fileAdapter.collapseAll();

            //初始化listview
            activity.listView.setAdapter(activity.fileAdapter);
            break;
         }
         case 2:
         {
            // 2 collapses everything before redrawing, then shows the list or the empty text.
            activity.fileAdapter.collapseAll();
            //3、通知数据发生变化
            activity.fileAdapter.notifyDataSetChanged();

            if (activity.files.size() > 0)
            {
               activity.listView.setVisibility(View.VISIBLE);
               activity.emptyText.setText("");
               activity.emptyText.setVisibility(View.GONE);
            }
            else
            {
               activity.listView.setVisibility(View.GONE);
               activity.emptyText.setText(R.string.empty);
               activity.emptyText.setVisibility(View.VISIBLE);
            }
            ProgressDialogUtil.dismissProgressDialog();
            break;
         }
         // arg1 is stored as currentPage. Zero shows the empty view; otherwise a FilteredListTask
         // starts for the current serviceCode and sortType.
         case 3:
            activity.currentPage = msg.arg1;
            if (activity.currentPage > 0)
            {
               //异步加载文件列表
               FilteredListTask listTask =
                     new FilteredListTask(activity, activity.handler, activity.serviceCode, 1, 20,
                           activity.sortType, -1);
               listTask.execute();
            }
            else
            {
               ProgressDialogUtil.dismissProgressDialog();
               activity.listView.setVisibility(View.GONE);
               activity.emptyText.setVisibility(View.VISIBLE);
               activity.emptyText.setText(R.string.empty);
            }
            break;
         // 4 appends a loaded page and advances searchPage by one.
         case 4:
            smsList = (ArrayList) msg.obj;
            activity.addFiles(smsList);
            activity.searchPage = activity.searchPage + 1;
            break;
         // Cases 6 and 7 are handled identically. The list is replaced rather than appended,
         // searchPage restarts at 1, and the pull-to-refresh ends.
         case 6:
            activity.files.clear();
            smsList = (ArrayList) msg.obj;
            activity.addFiles(smsList);
            activity.searchPage = 1;
            activity.listView.refreshSuccess();
            break;
         case 7:
            activity.files.clear();
            smsList = (ArrayList) msg.obj;
            activity.addFiles(smsList);
            activity.searchPage = 1;
            activity.listView.refreshSuccess();
            break;
         case 8:
            // For 8, zero in arg1 clears files and shows the no-result text. Otherwise a
            // QueryFileListTask starts with searchType and keyword.
            activity.currentPage = msg.arg1;
            activity.searchMask.setVisibility(View.GONE);
            if (activity.currentPage == 0)
            {
               ProgressDialogUtil.dismissProgressDialog();
               activity.files.clear();
               activity.fileAdapter.collapseAll();
               activity.listView.setVisibility(View.GONE);
               activity.emptyText.setText(R.string.nosearchresult);
               activity.emptyText.setVisibility(View.VISIBLE);
            }
            else
            {
               QueryFileListTask queryTask =
                     new QueryFileListTask(activity, activity.handler, activity.searchType, activity.keyword, "00000000000000", "00000000000000", 1, 20, activity.serviceCode, activity.sortType, -1);
               queryTask.execute();
            }
            break;
         // msg.obj is the CloudFile to delete.
         case 20:
            CloudFile file = (CloudFile) msg.obj;
            activity.deleteFile(file);
            break;
         case 30:
            // 30 ends the load-more state of the list.
            activity.listView.refreshFailure();
            break;
      }
   }

   final SmsUploadCloudActivity activity;
}
