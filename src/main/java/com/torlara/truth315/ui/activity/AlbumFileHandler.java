/*
 * Switches the album screen between its photo grid and its empty-state text according to messages
 * sent to this handler. It reads and changes the activity's gridView, countView and gridAdapter
 * directly. Codes 4, 5 and 6 are handled, and any other code is ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class AlbumFileHandler extends Handler {
	final AlbumFileActivity activity;

	AlbumFileHandler(AlbumFileActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
			this.activity.gridView.setVisibility(View.VISIBLE);
			this.activity.countView.setVisibility(View.GONE);
			this.activity.gridAdapter.notifyDataSetChanged();
			// The runnable is posted rather than run inline, so it executes on this handler's
			// looper only after the current message has finished.
			post(new StartUploadRunnable(this));
			break;
		case 5:
			// An albumType of 1 gets the no-photos text; any other value gets the no-videos text.
			if (this.activity.albumType == 1)
				this.activity.countView.setText("暂无照片");
			else {
				this.activity.countView.setText("暂无视频");
			}
			this.activity.countView.setVisibility(View.VISIBLE);
			this.activity.gridView.setVisibility(View.GONE);
			break;
		case 6:
			this.activity.gridAdapter.notifyDataSetChanged();
		}
	}
}
