package com.torlara.truth315.ui.activity;

import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;

import com.torlara.truth315.model.SmsContact;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes each checked conversation of the visible list to its own .sms file under truth315/sms on
 * external storage. It then starts an UploadTask on the activity's uploadFiles.
 */
class SmsExportRunnable implements Runnable
{
   final SmsUploadActivity activity;

   SmsExportRunnable(SmsUploadActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      List<File> targetFiles = new ArrayList<File>();
      ByteArrayOutputStream mSmsBaos = null;
      try
      {
         File mSmsFolder = new File(Environment.getExternalStorageDirectory() + "/truth315/sms");
         if (!mSmsFolder.exists())
         {
            mSmsFolder.mkdirs();
         }
         // The buffer starts at 200 KB and can grow. It is reset after each contact, so it holds
         // one conversation at a time.
         mSmsBaos = new ByteArrayOutputStream(200 * 1024);

         long timestamp = 0;

         // The visible list decides whether positions index contacts or searchResults. If neither
         // list is visible, nothing is exported and no message is sent.
         if (activity.contactList.getVisibility() == View.VISIBLE)
         {
            SparseBooleanArray checked = activity.contactAdapter.getChecked();
            boolean hasSms = false;
            int size = checked.size();
            for (int i = 0; i < size; i++)
            {
               //勾选状态按列表位置保存
               int position = checked.keyAt(i);
               // resetChecked leaves a false entry for every position, so only true entries are
               // exported.
               if (checked.valueAt(i))
               {
                  hasSms = true;
                  SmsContact contact = (SmsContact) activity.contacts.get(position);
                  //读取短信
                  List smsList =
                        CommonUtils.getSmsByThread(activity.getApplicationContext(), contact.getGroupId());
                  activity.writeMessages(contact, smsList, mSmsBaos);
                  // A contact that writes no bytes gets no file, but it still counts as selected.
                  if (mSmsBaos.size() <= 0)
                  {
                     continue;
                  }
                  else
                  {
                     // One conversation over 300 KB stops the whole loop with message 7. Files
                     // already written for earlier contacts remain, and since hasSms is true the
                     // upload below still starts.
                     if (mSmsBaos.size() > 300 * 1024)
                     {
                        mSmsBaos.reset();
                        //超过了300K
                        activity.handler.sendEmptyMessage(7);
                        break;
                     }

                     byte[] target = mSmsBaos.toByteArray();
                     mSmsBaos.reset();

                     //保证每个文件名的时间戳各不相同
                     long nowTime = System.currentTimeMillis();
                     // Each file gets a timestamp at least 1000 ms after the previous one. For
                     // example, three contacts written within the same second get now, now+1000
                     // and now+2000.
                     if (nowTime - timestamp < 1000)
                     {
                        timestamp += 1000;
                     }
                     else
                     {
                        timestamp = nowTime;
                     }
                     String mTimeStr = TimeUtil.formatCompactTime(timestamp);

                     // The file is added to targetFiles before appendFile runs, so if appendFile
                     // fails the catch block still deletes it.
                     File mFile = new File(mSmsFolder, "/sms_" + mTimeStr +
                           ".sms");
                     //添加到待上传的文件列表
                     targetFiles.add(mFile);
                     activity.appendFile(mFile, target, timestamp);
                  }
               }
            }
            if (!hasSms)
            {
               activity.handler.sendEmptyMessage(6);
            }
            else
            {
               // The upload uses activity.uploadFiles, not the local targetFiles list.
               if (activity.uploadFiles != null && activity.uploadFiles.size() > 0)
               {
                  UploadTask uploadTask = new UploadTask(activity, activity.uploadFiles);
                  uploadTask.execute();
               }
            }

            // Message 1 clears all checks and refreshes the list even when nothing was selected.
            activity.handler.sendEmptyMessage(1);
         }
         else if (activity.searchList.getVisibility() == View.VISIBLE)
         {
            SparseBooleanArray checked = activity.searchAdapter.getChecked();
            boolean hasSms = false;
            int size = checked.size();
            for (int i = 0; i < size; i++)
            {
               //勾选状态按列表位置保存
               int position = checked.keyAt(i);
               if (checked.valueAt(i))
               {
                  hasSms = true;
                  SmsContact contact = (SmsContact) activity.searchResults.get(position);
                  //读取短信
                  List smsList =
                        CommonUtils.getSmsByThread(activity.getApplicationContext(), contact.getGroupId());
                  activity.writeMessages(contact, smsList, mSmsBaos);
                  if (mSmsBaos.size() <= 0)
                  {
                     continue;
                  }
                  else
                  {
                     if (mSmsBaos.size() > 300 * 1024)
                     {
                        mSmsBaos.reset();
                        //超过了300K
                        activity.handler.sendEmptyMessage(7);
                        break;
                     }

                     byte[] target = mSmsBaos.toByteArray();
                     mSmsBaos.reset();

                     //保证每个文件名的时间戳各不相同
                     long nowTime = System.currentTimeMillis();
                     if (nowTime - timestamp < 1000)
                     {
                        timestamp += 1000;
                     }
                     else
                     {
                        timestamp = nowTime;
                     }
                     String mTimeStr = TimeUtil.formatCompactTime(timestamp);

                     File mFile = new File(mSmsFolder, "/sms_" + mTimeStr +
                           ".sms");
                     //添加到待上传的文件列表
                     targetFiles.add(mFile);
                     activity.appendFile(mFile, target, timestamp);
                  }
               }
            }
            if (!hasSms)
            {
               activity.handler.sendEmptyMessage(6);
            }
            else
            {
               if (activity.uploadFiles != null && activity.uploadFiles.size() > 0)
               {
                  UploadTask uploadTask = new UploadTask(activity, activity.uploadFiles);
                  uploadTask.execute();
               }
            }
            activity.handler.sendEmptyMessage(2);
         }
      }
      catch (Exception e)
      {
         // On any failure, every file created in this run is deleted and message 5 is shown.
         e.printStackTrace();
         for (int i = 0; i < targetFiles.size(); i++)
         {
            File file = targetFiles.get(i);
            if (file != null && file.exists())
            {
               file.delete();
            }
         }
         activity.handler.sendEmptyMessage(5);
      }
      finally
      {
         if (mSmsBaos != null)
         {
            try
            {
               mSmsBaos.close();
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
   }
}
