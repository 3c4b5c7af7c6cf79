/*
 * Feeds TransmissionActivity's pager from the activity's fragments list, with the page count and
 * each page's fragment both taken from that list. FragmentPagerAdapter keeps created fragments in
 * the FragmentManager, so getItem is consulted only the first time a position needs a fragment.
 */
package com.torlara.truth315.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TransmissionPagerAdapter extends FragmentPagerAdapter
{
	final TransmissionActivity activity;

	
	public TransmissionPagerAdapter(TransmissionActivity transmissionactivity, FragmentManager fragmentmanager)
	{
		super(fragmentmanager);
		
		activity = transmissionactivity;
	}

	
	@Override
	public int getCount()
	{
		return activity.fragments.size();
	}
	

	@Override
	public Fragment getItem(int i)
	{
		return (Fragment)activity.fragments.get(i);
	}
}
