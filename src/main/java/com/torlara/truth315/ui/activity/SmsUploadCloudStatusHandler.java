package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

/**
 * Main-thread handler for status messages of the cloud list. It covers the list refresh, toasts,
 * the deleting dialog and starting downloads.
 */
class SmsUploadCloudStatusHandler extends Handler
{
   SmsUploadCloudStatusHandler(SmsUploadCloudActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg)
   {
      super.handleMessage(msg);
      switch (msg.what)
      {
         // 0 shows the list or the empty view after files changes. It also clears the selection
         // before redrawing.
         case 0:
         {
            if (activity.files.size() > 0)
            {
               activity.listView.setVisibility(View.VISIBLE);
               activity.emptyText.setText("");
               activity.emptyText.setVisibility(View.GONE);
            }
            else
            {
               activity.listView.setVisibility(View.GONE);
               activity.emptyText.setVisibility(View.VISIBLE);
               activity.emptyText.setText(R.string.empty);
            }
            //选中长度重置
            activity.fileAdapter.deselectAll();
            activity.fileAdapter.notifyDataSetChanged();
            break;
         }
         case 1:
            ToastUtil.showToast(activity, R.string.msg_nofileselected);
            break;
         case 2:
            ToastUtil.showToast(activity, "文件开始下载");
            break;
         case 3:
            // 3 only shows the deleting dialog.
            ProgressDialogUtil.showDeletingDialog(activity);
            break;
         case 4:
            ToastUtil.showToast(activity, "文件已经成功下载");
            break;
         case 5:
            ToastUtil.showToast(activity, "文件已经在下载列表中");
            break;
         case 9:
            // msg.obj holds the ids of the selected files to download.
            ArrayList fileIds = (ArrayList) msg.obj;
            activity.downloadSelected(fileIds);
            break;
      }
   }

   final SmsUploadCloudActivity activity;
}
