/*
 * Caches the label TextView of one MyDataItemAdapter row, so recycled rows skip the view lookup.
 */
package com.torlara.truth315.ui.activity;

import android.widget.TextView;

class MyDataItemHolder {
    TextView label;
    final MyDataItemAdapter adapter;

    MyDataItemHolder(MyDataItemAdapter myDataItemAdapter) {
        this.adapter = myDataItemAdapter;
    }
}
