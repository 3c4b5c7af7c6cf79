/*
 * Handles two broadcast actions for the screenshot list. "refresh" hides and clears the search,
 * then reloads the files. The upload-progress action copies the uploaded block count onto the
 * matching entry in activity.files and redraws the list.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlara.truth315.model.UploadFile;

class UploadReceiver extends BroadcastReceiver {
    final WebScreenShotActivity activity;

    UploadReceiver(WebScreenShotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("refresh") == true) {
        	activity.searchPanel.setVisibility(View.GONE);
        	activity.searchInput.setText("");
        	activity.loadFiles();
        } else if (intent.getAction().equals("truth315.action.updateUploadFile") == true) {
        	UploadFile info = (UploadFile)intent.getSerializableExtra("file");
        	for (UploadFile fileInfo : activity.files) {
        		if (info.getFileId().equals(fileInfo.getFileId()) == true) {
        			fileInfo.setUploadedBlock(info.getUploadedBlock());
        			int percent = info.getBlockCount();
        			// The reported block counts as done. With 10 blocks and uploadedBlock 9,
        			// (9+1)*100/10 = 100, so the entry is set to state 4. Integer division
        			// truncates lower results.
        			int progress = (info.getUploadedBlock() + 1) * 100 / percent;
        			if (progress == 100) {
        				fileInfo.setState(4);
        			}
        			// The scan stops at the first matching file id. If no id matches, the list is
        			// only redrawn.
        			break;
        		}
        	}
        	activity.fileAdapter.notifyDataSetChanged();
        }
    }
}
