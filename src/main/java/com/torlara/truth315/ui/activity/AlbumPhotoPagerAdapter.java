/*
 * Feeds the photo ViewPager one fragment per entry of the activity's files list, handing each
 * fragment its file through the arguments Bundle.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.io.Serializable;

class AlbumPhotoPagerAdapter extends FragmentStatePagerAdapter {
    final AlbumPhotoViewActivity activity;

    public AlbumPhotoPagerAdapter(AlbumPhotoViewActivity activity1, FragmentManager fm) {
        super(fm);
        activity = activity1;
    }

    @Override
    public int getCount() {
        // Reads the list live, so the pager must be notified after the list changes.
        return activity.files.size();
    }

    @Override
    public Fragment getItem(int i) {
        Bundle bundle = new Bundle();
        // Elements must be Serializable, or this cast throws ClassCastException.
        bundle.putSerializable("album_file_bean", (Serializable) activity.files.get(i));
        AlbumPhotoViewActivity.PhotoFragment fragment = new AlbumPhotoViewActivity.PhotoFragment(activity);
        fragment.setArguments(bundle);
        return fragment;
    }
}
