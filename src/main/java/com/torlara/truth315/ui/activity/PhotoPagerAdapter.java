/*
 * Feeds the view pager from the activity's fragments list: the page count is the list's size and
 * each page is the element at that index, so every element is cast to Fragment.
 */
package com.torlara.truth315.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class PhotoPagerAdapter extends FragmentPagerAdapter {
    final PhotoAndVideoActivity activity;

    public PhotoPagerAdapter(PhotoAndVideoActivity photoAndVideoActivity, FragmentManager fm) {
        super(fm);
        activity = photoAndVideoActivity;
    }

    @Override
    public int getCount() {
        // The count is read from the live list, so pages added to fragments appear once the pager
        // is told the data changed.
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) activity.fragments.get(position);
    }
}
