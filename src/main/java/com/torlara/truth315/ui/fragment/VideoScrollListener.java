/*
 * Remembers the video list's scroll place. Each time scrolling stops, it saves the first visible
 * position and that row's top offset in the truth315 preferences. Nothing is saved while scrolling
 * is in progress.
 */
package com.torlara.truth315.ui.fragment;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;

class VideoScrollListener implements AbsListView.OnScrollListener {

	final VideoFragment videoFragment;

	VideoScrollListener(VideoFragment videoFragment) {
		this.videoFragment = videoFragment;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int index = view.getFirstVisiblePosition();
			View v = view.getChildAt(0);
			// A list with no child rows saves offset 0, and a row scrolled 40 px above the top
			// saves -40.
			int top = (v == null) ? 0 : v.getTop();

			SharedPreferences setting = videoFragment.getActivity()
					.getSharedPreferences("truth315", 0);
			SharedPreferences.Editor ed = setting.edit();
			ed.putInt("video_first_position", index);
			ed.putInt("video_first_position_offset", top);
			ed.commit();
		}
	}
}
