/*
 * Keeps links clicked inside the page in the same WebView and copies each target URL into the
 * address field. Returning true marks the load as handled here.
 */
package com.torlara.truth315.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CaptureWebViewClient extends WebViewClient {

	final WebCaptureDialogFragment fragment;

	CaptureWebViewClient(WebCaptureDialogFragment fragment) {
		this.fragment = fragment;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		fragment.urlInput.setText(url);
		view.loadUrl(url);
		return true;
	}
}
