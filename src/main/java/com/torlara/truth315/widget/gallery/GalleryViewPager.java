package com.torlara.truth315.widget.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages holding a TouchImageView. A zoomed picture keeps horizontal drags while it
 * can still pan that way (TouchImageView.canScrollHorizontally), and a two-finger gesture always
 * belongs to the picture. The pager's stale-pointer IllegalArgumentException that pinching can
 * raise is swallowed.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
