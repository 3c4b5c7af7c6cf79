/*
 * Supplies one PhotoFragment for each entry in the activity's photos list and hands each fragment
 * its file through the "local_files" argument. Because the class extends
 * FragmentStatePagerAdapter, off-screen pages can be destroyed and are then rebuilt through
 * getItem.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.io.Serializable;

class PhotoViewPagerAdapter extends FragmentStatePagerAdapter {
	final PhotoViewActivity activity;

	public PhotoViewPagerAdapter(PhotoViewActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	public int getCount() {
		return this.activity.photos.size();
	}

	public Fragment getItem(int index) {
		Bundle data = new Bundle();
		// The cast requires every element of photos to be Serializable; any other element throws a
		// ClassCastException here.
		data.putSerializable("local_files", (Serializable) this.activity.photos
				.get(index));
		PhotoViewActivity.PhotoFragment photoView = new PhotoViewActivity.PhotoFragment(this.activity);
		photoView.setArguments(data);
		return photoView;
	}
}
