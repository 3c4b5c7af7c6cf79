/*
 * Backs a list with the activity's tagList and shows each TagItem's name in a tag_edit_item row.
 * Rows are reused through a TagEditViewHolder stored as the view's tag.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.TagItem;

class TagEditAdapter extends BaseAdapter {
	final TagEditActivity activity;
	TagEditAdapter(TagEditActivity tagEditActivity) {
		this.activity = tagEditActivity;
	}

	@Override
	public int getCount() {
		return activity.tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and given a holder only when no recycled view comes in; otherwise the
		// holder saved with setTag is used again.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(
					R.layout.tag_edit_item, null);
			holder = new TagEditViewHolder(activity);
			holder.nameView = (TextView) convertView.findViewById(R.id.tag_edit_name);
			convertView.setTag(holder);
		}else{
			holder = (TagEditViewHolder) convertView.getTag();
		}
		holder.nameView.setText(((TagItem) activity.tagList.get(position)).getName());
		return convertView;
	}
	
	/**
	 * Holds the holder of the row bound most recently; getView overwrites it on every call.
	 */
	private TagEditViewHolder holder;
}
