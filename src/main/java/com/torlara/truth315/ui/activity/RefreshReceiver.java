package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Replaces the whole file list on a "refresh" broadcast.
 */
class RefreshReceiver extends BroadcastReceiver {
    RefreshReceiver(AllFileCloudActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("refresh")) {
            ArrayList fileDatas = (ArrayList) intent.getSerializableExtra("FileDatas");
            // Cleared first so the broadcast list replaces the rows rather than being appended.
            activity.fileList.clear();
            activity.addFiles(fileDatas);
        }
    }

    final AllFileCloudActivity activity;
}
