/*
 * Stores the tel list's first visible index and that row's pixel offset in the truth315
 * preferences each time scrolling stops.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class TelScrollPositionSaver implements OnScrollListener {
	final TelActivity activity;
	TelScrollPositionSaver(TelActivity telActivity) {
		this.activity = telActivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动停下时，保存当前第一条记录的位置以及滚动量
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			//取得当前滚动index
			int position = view.getFirstVisiblePosition();
			//取得当前滚动量
			View v = view.getChildAt(0);
			// getTop of the first child is its offset from the top of the list and is negative
			// when the row is partly scrolled off, for example -40 when 40 pixels are hidden; an
			// empty list has no child and stores 0.
			int top = (v == null) ? 0 : v.getTop();
			//保存记录项位置，以及滚动量
			SharedPreferences sp = activity.getSharedPreferences("truth315",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("tel_first_position", position);
			editor.putInt("tel_first_position_offset", top);
			// commit writes the values synchronously on the calling thread.
			editor.commit();
		}
	}
}
