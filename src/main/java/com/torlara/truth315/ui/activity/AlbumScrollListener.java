/*
 * Starts a background thumbnail load for the album activity each time a list settles to idle after
 * scrolling; the scroll positions themselves are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

class AlbumScrollListener implements AbsListView.OnScrollListener {
	
	final AlbumFileActivity activity;
	
	AlbumScrollListener(AlbumFileActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Each settle to idle starts a new thread with its own AlbumThumbnailLoader, so several
		// scroll-and-stop cycles can each start one.
		if(scrollState == SCROLL_STATE_IDLE){
			
			Thread t = new Thread(new AlbumThumbnailLoader(activity));
			t.start();
		}
	}
}
