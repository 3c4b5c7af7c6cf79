/*
 * Shows the capture fragment's progress bar and moves it with the page's load progress while
 * progress is below 100, then hides the bar once loading reaches 100.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CaptureChromeClient extends WebChromeClient {

	final WebCaptureDialogFragment fragment;

	CaptureChromeClient(WebCaptureDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress < 100) {
			fragment.progressBar.setVisibility(View.VISIBLE);
		} else {
			fragment.progressBar.setVisibility(View.GONE);
		}
		fragment.progressBar.setProgress(newProgress);
	}
}
