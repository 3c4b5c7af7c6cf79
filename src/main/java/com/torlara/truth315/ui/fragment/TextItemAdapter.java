/*
 * Feeds the search suggestion popup: each row is a single text view showing the name of the
 * TagItem at that position.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.TagItem;

import java.util.ArrayList;

class TextItemAdapter extends BaseAdapter {
	private ArrayList items;

	final PhotoFragment fragment;

	public TextItemAdapter(PhotoFragment f, ArrayList list) {
		fragment = f;
		items = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row view is inflated on every call; every item must be
		// a TagItem.
		View view = fragment.getActivity().getLayoutInflater().inflate(2130903183, null);

		TextView tv = (TextView) view.findViewById(R.id.suggest);
		TagItem t = (TagItem) items.get(position);
		tv.setText(t.getName());

		return view;
	}
}
