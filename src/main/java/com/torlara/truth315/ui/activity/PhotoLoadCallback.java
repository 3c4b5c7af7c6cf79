/*
 * Switches a photo page between its spinner, its image and its error text as the gallery loader
 * reports progress. After each callback exactly one of the three is visible: the spinner on start,
 * the error text on failure and the image on success. The exception passed to onLoadError is not
 * shown to the user.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlara.truth315.widget.gallery.ImageLoadCallback;
import com.torlara.truth315.widget.gallery.TouchImageView;

class PhotoLoadCallback implements ImageLoadCallback {
	final PhotoViewActivity.PhotoFragment fragment;
	private final ProgressBar progressBar;
	private final TouchImageView imageView;
	private final TextView errorView;

	PhotoLoadCallback(PhotoViewActivity.PhotoFragment fragment,
			ProgressBar progressBar, TouchImageView imageView,
			TextView errorView) {
		this.fragment = fragment;
		this.progressBar = progressBar;
		this.imageView = imageView;
		this.errorView = errorView;
	}

	@Override
	public void onLoadStart() {
		this.progressBar.setVisibility(View.VISIBLE);
		this.imageView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadError(Exception paramException) {
		this.progressBar.setVisibility(View.GONE);
		this.imageView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadSuccess() {
		this.imageView.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
		this.errorView.setVisibility(View.GONE);
	}
}
