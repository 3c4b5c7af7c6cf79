/*
 * Shows a String array as rows of select_list_two_row_item, one name per row, using the position
 * as both the item index and the id.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;

class MyDataStringAdapter extends BaseAdapter {
    private String[] names;
    final MyDataActivity activity;

    public MyDataStringAdapter(MyDataActivity paramMyDataActivity,
                               String[] paramArrayOfString) {
        this.activity = paramMyDataActivity;
        this.names = paramArrayOfString;
    }

    public int getCount() {
        return this.names.length;
    }

    public Object getItem(int paramInt) {
        return this.names[paramInt];
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // Each call inflates a fresh row and ignores convertView, so no rows are recycled. Because
        // the root passed to inflate is null, layout params from the item's root element are not
        // applied.
        View localView = this.activity.getLayoutInflater().inflate(
                R.layout.select_list_two_row_item, null);
        ((TextView) localView.findViewById(2131231448))
                .setText(this.names[paramInt]);
        return localView;
    }
}
