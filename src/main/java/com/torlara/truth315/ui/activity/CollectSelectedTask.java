/*
 * Collects the rows marked in the cloud list's adapter and collapses each one. If any were marked,
 * it posts message 3 to the worker handler and starts a FileDeleteTask over the collected
 * CloudFile records.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FileDeleteTask;

import java.util.ArrayList;

class CollectSelectedTask implements Runnable {
    
    final RecordCloudActivity cloudActivity;
    
    CollectSelectedTask(RecordCloudActivity activity) {
        cloudActivity = activity;
    }
    
    @Override
    public void run() {
        SparseBooleanArray checkedStates = cloudActivity.recordAdapter.getCheckedItems();
        ArrayList deleteList = new ArrayList();
        
        // Each stored key is a record position. Each checked row is collapsed as it is collected.
        for (int i = 0; i < checkedStates.size(); i++) {
            boolean checked = checkedStates.valueAt(i);
            // Entries stored as false are skipped. For example, states {2:true, 4:false, 7:true}
            // collect records 2 and 7 only.
            if (checked) {
                deleteList.add((CloudFile)cloudActivity.records.get(checkedStates.keyAt(i)));
                cloudActivity.recordAdapter.setExpanded(checkedStates.keyAt(i), false);
            }
        }
        
        // With nothing checked, no message is sent and no task starts.
        if (deleteList.size() > 0) {
            cloudActivity.workerHandler.sendEmptyMessage(3);
            new FileDeleteTask(cloudActivity, cloudActivity.workerHandler, 1, deleteList).execute();
        }
    }
    
}
