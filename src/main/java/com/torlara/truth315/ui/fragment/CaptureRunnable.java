/*
 * Defers saveScreenshot until the handler it was posted to runs it.
 */
package com.torlara.truth315.ui.fragment;

class CaptureRunnable implements Runnable {

	final CaptureClickListener listener;

	CaptureRunnable(CaptureClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.saveScreenshot();
	}

}
