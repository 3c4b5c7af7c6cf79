/*
 * Supplies TagItem names to a dropdown list, one text row per tag, using the row position as its
 * id.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.TagItem;

import java.util.ArrayList;

class ScreenShotTagSuggestionAdapter extends BaseAdapter{

	final ScreenShotActivity activity;
	/**
	 * Kept by reference from the constructor.
	 */
	private ArrayList items;
	
	public ScreenShotTagSuggestionAdapter(ScreenShotActivity activity, ArrayList items){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row shows
		// only the tag name at its position.
		convertView = activity.getLayoutInflater().inflate(
				R.layout.spinner_title, null);
		TextView nameText = (TextView) convertView
				.findViewById(R.id.spinner_category_name);
		nameText.setText(((TagItem) items.get(position)).getName());
		return convertView;
	}

}
