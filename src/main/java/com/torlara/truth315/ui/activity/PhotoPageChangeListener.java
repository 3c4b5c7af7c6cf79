/*
 * Keeps the photo viewer's title and current position in step with the pager. Only page selection
 * is handled; the scroll callbacks are empty.
 */
package com.torlara.truth315.ui.activity;

import android.support.v4.view.ViewPager;

import com.torlara.truth315.model.AlbumFile;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final AlbumPhotoViewActivity activity;

    PhotoPageChangeListener(AlbumPhotoViewActivity albumPhotoViewActivity){
        activity = albumPhotoViewActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int positon) {
        AlbumFile file = (AlbumFile) activity.files.get(positon);
        activity.titleView.setText(file.getName());
        // UploadClickListener reads this position to pick which file to upload.
        activity.position = positon;
    }
}
