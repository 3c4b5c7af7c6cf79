/*
 * Restarts album thumbnail loading each time the list comes to rest. When the scroll state becomes
 * 0 (idle), a new thread runs AlbumThumbnailRunnable for the activity.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;

class AlbumFolderScrollListener implements AbsListView.OnScrollListener {
	final AlbumFolderActivity activity;

	AlbumFolderScrollListener(AlbumFolderActivity albumFolderActivity) {
		this.activity = albumFolderActivity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == 0)
			new Thread(new AlbumThumbnailRunnable(this.activity)).start();
	}
}
