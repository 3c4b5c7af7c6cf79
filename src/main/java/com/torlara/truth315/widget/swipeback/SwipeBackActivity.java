package com.torlara.truth315.widget.swipeback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity whose window can be dragged away from a tracked edge to finish it; see
 * SwipeBackLayout. The layout exists from onCreate on and takes the window content in onPostCreate,
 * after the subclass has set its content view.
 */
public class SwipeBackActivity extends FragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
