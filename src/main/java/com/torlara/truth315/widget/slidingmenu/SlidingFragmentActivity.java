package com.torlara.truth315.widget.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity whose content view sits in a SlidingMenu: setContentView puts the layout above
 * the menus and makes the SlidingMenu the window content, so findViewById (and the fragment
 * manager) also reach the views of the menus.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.setContent(layoutResID);
        super.setContentView(slidingMenu);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** The left menu's layout. */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(layoutResID);
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }
}
