/*
 * List adapter over MainSortActivity's itemLabels: one row per label, with the label set as the
 * row's title text. Item ids are simply positions.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;

class SortItemAdapter extends BaseAdapter
{
    final MainSortActivity activity;
    
    SortItemAdapter(MainSortActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public int getCount()
    {
        return activity.itemLabels.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return activity.itemLabels.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a new row and ignores convertView, so no state carries over between
        // binds.
        View view = activity.getLayoutInflater().inflate(2130903180, null);
        TextView titleText = (TextView)view.findViewById(R.id.sort_item_title);
        // Each label must be a CharSequence or this cast throws ClassCastException.
        CharSequence title = (CharSequence)activity.itemLabels.get(position);
        titleText.setText(title);
        return view;
    }
}
