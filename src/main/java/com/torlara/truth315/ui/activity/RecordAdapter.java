/*
 * Supplies rows for a list of TagItem names, each row inflated from list_sort with only its name
 * text filled.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.TagItem;

import java.util.ArrayList;

class RecordAdapter extends BaseAdapter {
    
    /**
     * Holds the caller's list itself, so later changes to that list show after
     * notifyDataSetChanged. Every element must be a TagItem.
     */
    private ArrayList items;
    
    final RecordActivity recordActivity;
    
    public RecordAdapter(RecordActivity recordActivity, ArrayList list) {
        super();
        this.recordActivity = recordActivity;
        items = list;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View view = recordActivity.getLayoutInflater().inflate(R.layout.list_sort, null);
        TextView nameText = (TextView)view.findViewById(R.id.sort_name_text);
        TagItem tag = (TagItem)items.get(position);
        nameText.setText(tag.getName());
        
        return view;
    }
    
}
