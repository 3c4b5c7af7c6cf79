/*
 * Switches the folder screen between its states on the main thread, keyed by message code: 1 hides
 * the empty layout, shows the grid and refreshes the adapter; 2 hides the empty layout and shows
 * the loading hint text. Any other code is ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class BucketHandler extends Handler {
	
	final PhotoBrowseGroupsActivity activity;
	
	BucketHandler(PhotoBrowseGroupsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			activity.emptyLayout.setVisibility(View.GONE);
			activity.gridView.setVisibility(View.VISIBLE);
			activity.folderAdapter.notifyDataSetChanged();
			break;
		case 2:
			activity.emptyLayout.setVisibility(View.GONE);
			activity.loadingHintText.setVisibility(View.VISIBLE);
			break;
		}
	}
}
