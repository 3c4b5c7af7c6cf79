/*
 * Switches a photo page between its loading, loaded and failed looks. Each callback shows exactly
 * one of the progress bar, the image and the error text, and hides the other two with GONE so they
 * take no layout space.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlara.truth315.widget.gallery.ImageLoadCallback;
import com.torlara.truth315.widget.gallery.TouchImageView;

class AlbumPhotoLoadCallback implements ImageLoadCallback {
    private final ProgressBar progressBar;
    private final TouchImageView imageView;
    private final TextView errorText;

    final AlbumPhotoViewActivity.PhotoFragment fragment;

    /**
     * Takes the three views from the fragment's page layout. None may be null, since every
     * callback touches all three.
     */
    AlbumPhotoLoadCallback(AlbumPhotoViewActivity.PhotoFragment fragment, ProgressBar progressBar1, TouchImageView imageView1, TextView errorText1){
        this.fragment = fragment;
        this.progressBar = progressBar1;
        this.imageView = imageView1;
        this.errorText = errorText1;
    }

    @Override
    public void onLoadStart() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.imageView.setVisibility(View.GONE);
        this.errorText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError(Exception e) {
        this.progressBar.setVisibility(View.GONE);
        this.imageView.setVisibility(View.GONE);
        this.errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess() {
        this.imageView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.errorText.setVisibility(View.GONE);
    }
}
