/*
 * Whenever scrolling stops, saves the screenshot list's first visible position and that row's top
 * offset to the private "truth315" preferences.
 */
package com.torlara.truth315.ui.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;

class ScrollPositionSaver implements AbsListView.OnScrollListener {
	final ScreenShotActivity activity;

	ScrollPositionSaver(ScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == 0) {
			int firstPosition = view.getFirstVisiblePosition();
			View v = view.getChildAt(0);
			// When no child is laid out, the offset is stored as 0.
			int top = v == null ? 0 : v.getTop();
			SharedPreferences.Editor spf = this.activity.getSharedPreferences("truth315", 0).edit();

			spf.putInt("screen_first_position", firstPosition);
			spf.putInt("screen_first_position_offset", top);
			spf.commit();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
