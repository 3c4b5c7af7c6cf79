/*
 * Replaces the activity's file list with the FileDatas extra of a broadcast whose action is
 * "refresh". Other actions are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class PCVideoCloudRefreshReceiver extends BroadcastReceiver {
    final PCVideoCloudActivity activity;

    PCVideoCloudRefreshReceiver(PCVideoCloudActivity paramPCVideoCloudActivity) {
        this.activity = paramPCVideoCloudActivity;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        if (paramIntent.getAction().equals("refresh")) {
            ArrayList localArrayList = (ArrayList) paramIntent.getSerializableExtra("FileDatas");
            // Clearing first means the broadcast list fully replaces the current rows instead of
            // being merged with them.
            this.activity.files.clear();
            this.activity.addMoreFileRows(localArrayList);
        }
    }
}
