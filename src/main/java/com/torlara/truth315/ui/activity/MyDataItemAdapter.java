/*
 * Adapts a list of FileItem objects to rows of select_spirit_dialog_list_item, showing each item's
 * name in one TextView. Rows are recycled through a MyDataItemHolder stored as the view tag, so
 * findViewById runs only when a new row is inflated.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.FileItem;

import java.util.ArrayList;

class MyDataItemAdapter extends BaseAdapter {
    private ArrayList items;
    final MyDataActivity activity;

    public MyDataItemAdapter(MyDataActivity paramMyDataActivity,
                             ArrayList paramArrayList) {
        this.activity = paramMyDataActivity;
        this.items = paramArrayList;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    /**
     * The position doubles as the id, so an item's id changes if the list is reordered.
     */
    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        MyDataItemHolder localMyDataItemHolder;
        // A null convertView means there is no row to reuse. Otherwise its tag is cast to a
        // holder, which holds because every row this adapter inflates gets one.
        if (paramView == null) {
            paramView = this.activity.getLayoutInflater().inflate(
                    R.layout.select_spirit_dialog_list_item, null);
            localMyDataItemHolder = new MyDataItemHolder(this);
            localMyDataItemHolder.label = ((TextView) paramView.findViewById(2131231470));
            paramView.setTag(localMyDataItemHolder);
        } else {
            localMyDataItemHolder = (MyDataItemHolder) paramView.getTag();
        }
        localMyDataItemHolder.label.setText(((FileItem) this.items.get(paramInt)).getName());
        return paramView;
    }
}
