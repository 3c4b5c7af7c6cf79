/*
 * Keeps the video list in step with broadcasts. A "refresh" action reloads the whole list. An
 * upload update copies the current block onto the entry with the same file ID, and the adapter is
 * notified even when no entry matches.
 */
package com.torlara.truth315.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

class VideoUploadReceiver extends BroadcastReceiver {

	final VideoFragment videoFragment;

	VideoUploadReceiver(VideoFragment videoFragment) {
		this.videoFragment = videoFragment;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refresh")) {
			videoFragment.reloadVideoList();
		} else if (intent.getAction().equals("truth315.action.updateUploadFile")) {
			UploadFile model = (UploadFile) intent.getSerializableExtra("file");
			for (UploadFile file : (ArrayList<UploadFile>) videoFragment.videoList) {
				if (model.getFileId().equals(file.getFileId())) {
					file.setCurrentBlock(model.getCurrentBlock());
					// With 5 blocks, current block 4 gives 5 * 100 / 5 = 100 and sets status 4,
					// while block 3 gives 80 and leaves the status unchanged.
					int total = model.getBlockCount();
					// the last block has been sent
					if (((model.getCurrentBlock() + 1) * 100 / total) == 100) {
						file.setStatus(4);
					}
					break;
				}
			}
			videoFragment.listAdapter.notifyDataSetChanged();
		}
	}
}
