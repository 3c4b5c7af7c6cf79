/*
 * Supplies the tag suggestion rows from the items list, showing each TagItem's name in the
 * text_search view of the item_dorm_history layout. Each item's ID is its position.
 */
package com.torlara.truth315.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.TagItem;

import java.util.ArrayList;

class VideoTagSuggestionAdapter extends BaseAdapter {

	final VideoFragment videoFragment;
	/**
	 * The list is held by reference, not copied, so changes the caller makes to it show after
	 * notifyDataSetChanged.
	 */
	private ArrayList items;

	public VideoTagSuggestionAdapter(VideoFragment videoFragment, ArrayList items) {
		this.videoFragment = videoFragment;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return items.get(pos);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int pos, View view, ViewGroup viewgroup) {
		view = videoFragment.getActivity().getLayoutInflater()
				.inflate(R.layout.item_dorm_history, null);
		TextView textview = (TextView) view.findViewById(R.id.text_search);
		textview.setText(((TagItem) items.get(pos)).getName());
		return view;
	}
}
