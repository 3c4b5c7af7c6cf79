/*
 * Follows the photo pager's selected page: it stores the index on the activity and titles the
 * screen with that file's name. The first time a file flagged as new is viewed, it clears the flag
 * in the DAO and in memory and then sends a "refresh" broadcast.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.torlara.truth315.model.UploadFile;

class PhotoPageListener implements ViewPager.OnPageChangeListener {
	final PhotoViewActivity activity;

	PhotoPageListener(PhotoViewActivity activity) {
		this.activity = activity;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		this.activity.position = position;
		UploadFile file = (UploadFile) this.activity.photos
				.get(this.activity.position);
		this.activity.titleText.setText(file.getName());
		if (file.getNewFlag() == 1) {
			this.activity.uploadDao.updateNewFlag(
					file.getOwner(), file.getId(), 0);
			// Clearing the in-memory flag as well means that returning to this page neither writes
			// to the DAO nor broadcasts again.
			file.setNewFlag(0);
			Intent intent = new Intent("refresh");
			this.activity.sendBroadcast(intent);
		}
	}
}
