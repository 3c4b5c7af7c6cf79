/*
 * Reloads the folder list whenever a broadcast arrives, running a new BucketLoader on its own
 * thread so the media query stays off the main thread.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BucketRefreshReceiver extends BroadcastReceiver {
	
	final PhotoBrowseGroupsActivity activity;
		
	BucketRefreshReceiver(PhotoBrowseGroupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 当监听到广播时，重新刷新文件夹列表
		Thread t = new Thread(new BucketLoader(activity));
		t.start();
	}

}
