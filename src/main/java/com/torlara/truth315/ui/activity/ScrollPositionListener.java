/*
 * Saves the list's scroll position in the "truth315" preferences each time scrolling stops, as the
 * first visible index plus that row's pixel offset from the top.
 */
package com.torlara.truth315.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;

class ScrollPositionListener implements AbsListView.OnScrollListener {
    final WebScreenShotActivity activity;

    ScrollPositionListener(WebScreenShotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 0 is SCROLL_STATE_IDLE, so the position is written once the list settles, not on
		// every frame.
		if (scrollState == 0) {
			int position = view.getFirstVisiblePosition();
			View v = view.getChildAt(0);
			int offset = 0;
			// With no child laid out, the offset stays 0.
			if (v != null) {
				offset = v.getTop();
			}
			SharedPreferences.Editor editor = activity.getSharedPreferences("truth315", Activity.MODE_PRIVATE).edit();
			editor.putInt("web_first_position", position);
			editor.putInt("web_first_position_offset", offset);
			editor.commit();
		}
	}

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
