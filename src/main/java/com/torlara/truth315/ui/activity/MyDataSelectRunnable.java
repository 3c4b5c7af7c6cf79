/*
 * Scrolls a ListView to the position that a map holds for a button's label. The label is read at
 * run time, not at construction.
 */
package com.torlara.truth315.ui.activity;

import android.widget.Button;
import android.widget.ListView;

import java.util.HashMap;

class MyDataSelectRunnable implements Runnable {
    private Button button;
    private ListView listView;
    private HashMap map;
    final MyDataActivity activity;

    public MyDataSelectRunnable(MyDataActivity paramMyDataActivity,
                                HashMap paramHashMap, ListView paramListView, Button paramButton) {
        this.activity = paramMyDataActivity;
        this.map = paramHashMap;
        this.listView = paramListView;
        this.button = paramButton;
    }

    public void run() {
        // A label missing from the map gives null and the unboxing throws, so every label the
        // button can show needs an entry.
        this.listView.setSelection(((Integer) this.map.get(this.button
                .getText())).intValue());
    }
}
