/*
 * Keeps the screenshot list in step with broadcasts: "refresh" and the capture-added action reload
 * the files. The upload-update action copies block progress from the sent UploadFile into the
 * entry with the same file ID, then redraws the adapter.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import com.torlara.truth315.model.UploadFile;

class ScreenShotReceiver extends BroadcastReceiver {
	final ScreenShotActivity activity;

	ScreenShotReceiver(ScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refresh"))
			this.activity.reloadFiles();
		else if (intent.getAction().equals(
				"truth315.action.updateUploadFile")) {
			UploadFile uf = (UploadFile) intent
					.getSerializableExtra("file");
			for (UploadFile file : (ArrayList<UploadFile>) this.activity.files) {
				if (uf.getFileId().equals(file.getFileId())) {
					file.setCurrentBlock(uf.getCurrentBlock());
					int total = uf.getBlockCount();
					// Integer percent: currentBlock 9 of 10 gives 100*10/10 = 100 and sets status
					// 4, while block 8 gives 90 and leaves the status.
					if ((100 * (uf.getCurrentBlock() + 1) / total) == 100)
						file.setStatus(4);
					break;
				}
			}
			this.activity.fileAdapter.notifyDataSetChanged();
		} else if (intent.getAction().equals(
				"screen.capture.picture.added"))
			this.activity.reloadFiles();
	}
}
