package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class WebSaveCloudRefreshReceiver extends BroadcastReceiver
{
  final WebSaveCloudActivity activity;

  WebSaveCloudRefreshReceiver(WebSaveCloudActivity webSaveCloudActivity)
  {
    this.activity = webSaveCloudActivity;
  }

  public void onReceive(Context context, Intent intent)
  {
    // Only the "refresh" action is handled. The current list is cleared before the received
    // "FileDatas" list goes to addFiles.
    if (intent.getAction().equals("refresh"))
    {
      ArrayList fileList = (ArrayList)intent.getSerializableExtra("FileDatas");
      this.activity.fileList.clear();
      this.activity.addFiles(fileList);
    }
  }
}
