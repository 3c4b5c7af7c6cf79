/*
 * Reloads the fragment's groups, then posts message 0 to its handler after the new data is in
 * place.
 */
package com.torlara.truth315.ui.fragment;

class DownloadRefreshRunnable implements Runnable {
	final DownloadFragment fragment;

	DownloadRefreshRunnable(DownloadFragment paramDownloadFragment) {
		this.fragment = paramDownloadFragment;
	}

	public void run() {
		this.fragment.loadGroups();
		this.fragment.handler.sendEmptyMessage(0);
	}
}
