package com.torlara.truth315.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.model.UploadFile;

/**
 * Reacts to three broadcast actions that affect the fragment's file list.
 */
class RefreshReceiver extends BroadcastReceiver {
    final TelFileFragment fragment;

    RefreshReceiver(TelFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // "refresh" and "new_tel" both reload the list on a new thread.
        if ("refresh".equals(intent.getAction())) {
            LoadRecordsTask task = new LoadRecordsTask(fragment);
            Thread thread = new Thread(task);
            thread.start();
        } else if (intent.getAction().equals("truth315.action.updateUploadFile")) {
            // Only the first file with the same name is updated. Packages count from 0, so current
            // 9 of 10 gives (9+1)*100/10 = 100, which marks state 4.
            UploadFile updateFile = (UploadFile) intent.getSerializableExtra("file");
            for (UploadFile f : fragment.files) {
                if (updateFile.getFileName().equals(f.getFileName())) {
                    f.setCurrentPackage(updateFile.getCurrentPackage());
                    int totalPackage = updateFile.getTotalPackage();
                    int currentPackage = updateFile.getCurrentPackage() + 1;
                    int process = currentPackage * 100 / totalPackage;
                    if (process == 100) {
                        f.setUploadState(4);
                    }
                    break;
                }
            }
            fragment.adapter.notifyDataSetChanged();
        } else if (intent.getAction().equals("new_tel")) {
            LoadRecordsTask task = new LoadRecordsTask(fragment);
            Thread thread = new Thread(task);
            thread.start();
        }
    }
}
