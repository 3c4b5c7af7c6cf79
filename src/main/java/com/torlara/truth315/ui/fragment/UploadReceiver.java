/*
 * Listens for two broadcasts for the photo fragment. The refresh action reloads the photo list.
 * The truth315.action.updateUploadFile action carries an UploadFile whose progress is copied onto
 * the matching list item, after which the adapter is redrawn.
 */
package com.torlara.truth315.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

class UploadReceiver extends BroadcastReceiver {
	final PhotoFragment fragment;

    UploadReceiver(PhotoFragment f) {
		fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	if ("refresh".equals(intent.getAction())) {
    		fragment.loadPhotos();
		} else if (intent.getAction().equals("truth315.action.updateUploadFile")) {
			// 获得当前更新的上传文件
			UploadFile f = (UploadFile) intent.getSerializableExtra("file");

			// 更新进度
			for (UploadFile item : (ArrayList<UploadFile>) fragment.photoFiles) {
				// Items are matched by file id, and the loop stops at the first match; the adapter
				// is notified even when nothing matched.
				if (f.getFileId().equals(item.getFileId())) {
					item.setProgress(f.getProgress());
					// One is added to the progress before the integer percentage is computed. With
					// total 5, progress 4 gives 5*100/5 = 100 and sets state 4, while progress 3
					// gives 80 and leaves the state unchanged.
					int p = f.getProgress() + 1;
					int l = f.getTotal();
					if (p * 100 / l == 100) {
						item.setState(4);
					}
					break;
				}
			}

			// 更新列表UI
			fragment.photoAdapter.notifyDataSetChanged();
		}
    }
}
