/*
 * Saves the record list's scroll position to the "truth315" shared preferences each time scrolling
 * comes to rest: the first visible position and the pixel offset of its top edge.
 */
package com.torlara.truth315.ui.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;

/**
 * save the current scroll position
 *
 */
class RecordScrollPersister implements AbsListView.OnScrollListener {
    final RecordActivity activity;

    RecordScrollPersister(RecordActivity pActivity) {
        activity = pActivity;
    }
    /**
     * Nothing happens during scrolling; the position is written only once scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int firstPosition = view.getFirstVisiblePosition();
            View firstView = view.getChildAt(0);
            // With no child views the offset is 0; a partly scrolled first row has a negative top,
            // for example -40.
            int firstPositionOffset = (firstView == null) ? 0 : firstView
                    .getTop();
            // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously on the calling thread.
            SharedPreferences sp = activity.getSharedPreferences("truth315", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("record_first_position", firstPosition);
            editor.putInt("record_first_position_offset", firstPositionOffset);
            editor.commit();
        }
    }
}
