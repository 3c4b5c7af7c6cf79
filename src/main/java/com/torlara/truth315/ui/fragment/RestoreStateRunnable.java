/*
 * Holds a result bundle and passes it to the owner's handleDownloadResult when run, on whichever
 * thread runs it.
 */
package com.torlara.truth315.ui.fragment;

import android.os.Bundle;

class RestoreStateRunnable implements Runnable {
	private final Bundle bundle;
	final DownloadMessageHandler owner;

	RestoreStateRunnable(DownloadMessageHandler paramDownloadMessageHandler,Bundle paramBundle) {
		this.owner = paramDownloadMessageHandler;
		this.bundle = paramBundle;
	}

	public void run() {
		this.owner.handleDownloadResult(this.bundle);
	}
}
