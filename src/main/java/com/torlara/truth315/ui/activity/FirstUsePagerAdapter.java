/*
 * Serves the first-use pages straight from FirstUseActivity's fragments list, so page count and
 * order follow that list.
 */
package com.torlara.truth315.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class FirstUsePagerAdapter extends FragmentPagerAdapter {

	final FirstUseActivity firstUseActivity;
	
	public FirstUsePagerAdapter(FirstUseActivity firstUseActivity,FragmentManager fragmentManager) {
		super(fragmentManager);
		this.firstUseActivity = firstUseActivity;
	}

	@Override
	public Fragment getItem(int position) {
		// Each entry is cast, so any entry that is not a Fragment throws ClassCastException when
		// its page is requested.
		return (Fragment) firstUseActivity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return firstUseActivity.fragments.size();
	}
}
