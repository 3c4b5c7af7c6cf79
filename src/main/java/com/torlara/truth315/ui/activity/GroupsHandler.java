/*
 * Switches the folder screen out of its loading state on the UI thread. Message 1 shows the grid
 * and refreshes it from groups, and message 2 shows the empty view; other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class GroupsHandler extends Handler {
	final VideoBrowseGroupsActivity activity;
	
	GroupsHandler(VideoBrowseGroupsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what){
			case 1:
				activity.loadingLayout .setVisibility(View.GONE);
				activity.groupGrid.setVisibility(View.VISIBLE);
				activity.groupAdapter.notifyDataSetChanged();
				break;
				
			case 2:
				activity.loadingLayout .setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				break;
		}
	}
}
