/*
 * Restyles the photo/video tab pair when the pager settles on a page and records the matching
 * folderType on the activity. Page 0 gives the photo tab its solid background, selected icon and
 * white text, while the video tab turns transparent with deepskyblue text, and sets folderType to
 * "1003". Page 1 mirrors this and sets "1004". Any other position changes nothing.
 */
package com.torlara.truth315.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.torlara.truth315.R;

class TabPageChangeListener implements OnPageChangeListener {
    final PhotoAndVideoActivity activity;

    TabPageChangeListener(PhotoAndVideoActivity photoAndVideoActivity) {
        activity = photoAndVideoActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // The two cases are exact mirrors, so a change to one tab's selected or unselected look
        // must be repeated in the other case.
        switch (position) {
            case 0:
                activity.photoTab.setBackgroundResource(R.drawable.main_tab_left);
                activity.photoTabIcon.setBackgroundResource(R.drawable.img_icon);
                activity.photoTabText.setTextColor(activity.getResources().getColor(R.color.font_white));
                activity.videoTab.setBackgroundResource(R.drawable.main_tab_right_transparent);
                activity.videoTabIcon.setBackgroundResource(R.drawable.video);
                activity.videoTabText.setTextColor(activity.getResources().getColor(R.color.deepskyblue));
                // folderType is stored as a string and is updated on every page change, including
                // a swipe.
                activity.folderType = "1003";
                break;
            case 1:
                activity.photoTab.setBackgroundResource(R.drawable.main_tab_left_transparent);
                activity.photoTabIcon.setBackgroundResource(R.drawable.img);
                activity.photoTabText.setTextColor(activity.getResources().getColor(R.color.deepskyblue));
                activity.videoTab.setBackgroundResource(R.drawable.main_tab_right);
                activity.videoTabIcon.setBackgroundResource(R.drawable.video_icon);
                activity.videoTabText.setTextColor(activity.getResources().getColor(R.color.font_white));
                activity.folderType = "1004";
                break;
        }

    }
}
