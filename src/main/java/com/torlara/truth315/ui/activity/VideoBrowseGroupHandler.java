/*
 * Handles UI messages for the video grid of one folder. Message 1 hides the bottom bar, shows the
 * grid and, one second later, starts the thumbnail worker. Message 2 shows the empty view, and
 * messages 3 and 4 only redraw the grid.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class VideoBrowseGroupHandler extends Handler {
	final VideoBrowseGroupActivity activity;
	
	VideoBrowseGroupHandler(VideoBrowseGroupActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what){
			case 1:
				activity.bottomBar.setVisibility(View.GONE);
				activity.albumGrid.setVisibility(View.VISIBLE);
				activity.gridAdapter.notifyDataSetChanged();
				
				// The Thread serves only as a Runnable: the handler calls its run() on this thread
				// after 1000 ms, and DelayedThumbnailStarter then starts the real worker thread.
				postDelayed(new Thread(new DelayedThumbnailStarter(this)), 1000L);
				break;
				
			case 2:
				activity.bottomBar.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				break;
				
			case 3:
				activity.gridAdapter.notifyDataSetChanged();
				break;
				
			case 4:
				activity.gridAdapter.notifyDataSetChanged();
				break;
		}
	}
}
