/*
 * Handles two broadcasts for the record page: "refresh" hides and clears the search bar and
 * reloads the records; the upload update action copies the broadcast file's progress onto the
 * matching record and redraws the list.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import com.torlara.truth315.model.UploadFile;

/**
 * for receiving update event
 *
 */
class RecordUploadReceiver extends BroadcastReceiver {
    final RecordActivity activity;

    RecordUploadReceiver(RecordActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("refresh")) {
            activity.searchBar.setVisibility(View.GONE);
            activity.searchEdit.setText("");
            activity.loadRecords();
        } else if (intent.getAction().equals(
                "truth315.action.updateUploadFile")) {
            UploadFile file = (UploadFile) intent.getSerializableExtra("file");
            // Matched by id; only the first match is updated, and the list is redrawn even when
            // nothing matches.
            for (UploadFile file1 : (ArrayList<UploadFile>) activity.records) {
                if (file.getId().equals(file1.getId())) {
                    file1.setProgress(file.getProgress());
                    int total = file.getTotal();
                    // Integer arithmetic: progress 98 of 100 gives 99, while 99 gives exactly 100
                    // and sets status 4. A total of zero throws ArithmeticException.
                    int percent = (file.getProgress() + 1) * 100 / total;
                    if (percent == 100) {
                        file1.setStatus(4);
                    }
                    break;
                }
            }
            activity.recordAdapter.notifyDataSetChanged();
        }
    }
}
