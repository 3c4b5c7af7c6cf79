/*
 * Refreshes the handler's fragment by reloading its groups and then sending message 0 to its
 * handler.
 */
package com.torlara.truth315.ui.fragment;

class UpdateListRunnable implements Runnable {
	final DownloadMessageHandler owner;

	UpdateListRunnable(DownloadMessageHandler paramDownloadMessageHandler) {
		this.owner = paramDownloadMessageHandler;
	}

	public void run() {
		this.owner.fragment.loadGroups();
		this.owner.fragment.handler.sendEmptyMessage(0);
	}
}
