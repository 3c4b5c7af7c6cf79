/*
 * Saves the photo list's scroll place whenever scrolling comes to rest: the index of the first
 * visible row and that row's top offset, written to the truth315 preferences.
 */
package com.torlara.truth315.ui.fragment;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;

class PhotoScrollListener implements AbsListView.OnScrollListener {
	final PhotoFragment fragment;

	PhotoScrollListener(PhotoFragment f) {
		fragment = f;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int s) {
		if (s == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			int index = view.getFirstVisiblePosition();//获取第一个可见view的位置
			View v = view.getChildAt(0);
			// The top is in pixels relative to the list and is negative when the row is partly
			// scrolled off, for example index 3 with top -40. With no child present it falls back
			// to 0.
			int top = (v == null) ? 0 : v.getTop();//获取第一个view的top值

			// 保存到缓存
			SharedPreferences pref = fragment.getActivity().getSharedPreferences("truth315", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("photo_first_position", index);
			editor.putInt("photo_first_position_offset", top);
			editor.commit();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
