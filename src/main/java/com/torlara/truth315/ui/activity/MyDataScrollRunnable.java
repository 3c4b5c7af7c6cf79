/*
 * Jumps a ListView to a position captured at construction when run. Both the list and the position
 * are fixed for each instance, so every jump needs a new runnable.
 */
package com.torlara.truth315.ui.activity;

import android.widget.ListView;

class MyDataScrollRunnable implements Runnable {
    private ListView listView;
    private int position;
    final MyDataActivity activity;

    public MyDataScrollRunnable(MyDataActivity paramMyDataActivity,
                                ListView paramListView, int paramInt) {
        this.activity = paramMyDataActivity;
        this.listView = paramListView;
        this.position = paramInt;
    }

    public void run() {
        this.listView.setSelection(this.position);
    }
}
