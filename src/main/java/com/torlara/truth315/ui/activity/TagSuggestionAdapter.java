/*
 * Backs a list with one text row per TagItem, showing its name.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.TagItem;

import java.util.ArrayList;

class TagSuggestionAdapter extends BaseAdapter {
    /**
     * Raw list; every element must be a TagItem or the cast in getView fails.
     */
    private ArrayList items;

    final WebScreenShotActivity activity;

    public TagSuggestionAdapter(WebScreenShotActivity activity, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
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
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so no row views are reused
        // while scrolling.
        View view = activity.getLayoutInflater().inflate(R.layout.web_history_item, null);
        TextView title = (TextView) view.findViewById(R.id.suggest_title);
        TagItem item = (TagItem) items.get(position);
        title.setText(item.getName());
        return view;
    }
}
