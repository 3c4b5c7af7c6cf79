package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.TagItem;

/**
 * Reads activity.tags directly and holds no copy, so any change to that list needs
 * notifyDataSetChanged.
 */
class TagListAdapter extends BaseAdapter {
	
	final CloudTagEditActivity activity;
	private TagViewHolder holder;

	TagListAdapter(CloudTagEditActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.tags.size();
	}

	public Object getItem(int position) {
		return activity.tags.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row reuses the holder stored in its tag; only a new row inflates the layout and
	 * looks up the view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_tag_sub, null);
			holder = new TagViewHolder(activity);

			holder.nameView = (TextView) convertView.findViewById(R.id.item_tag_name);

			convertView.setTag(holder);
		} else {//Get exist holder
			holder = (TagViewHolder) convertView.getTag();
		}

		// Every item in tags is cast to TagItem, so anything else in the list throws here.
		TagItem tag = (TagItem) activity.tags.get(position);
		holder.nameView.setText(tag.getName());
		return convertView;
	}
}
