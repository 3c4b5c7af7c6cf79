/*
 * Lists TagItem names for TelActivity: each row inflates tag_list_item_layout and sets
 * tag_item_name from the item at that position, and item ids are just the positions.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.TagItem;

import java.util.ArrayList;

class TelListAdapter extends BaseAdapter {
	private ArrayList items;

	final TelActivity activity;

	public TelListAdapter(TelActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// convertview is not reused, so every call inflates a new row. items must hold only
		// TagItem or the cast fails.
		View view = this.activity.getLayoutInflater().inflate(R.layout.tag_list_item_layout, null);
		((TextView) view.findViewById(R.id.tag_item_name)).setText(((TagItem) this.items.get(position)).getName());
		return view;
	}
}
