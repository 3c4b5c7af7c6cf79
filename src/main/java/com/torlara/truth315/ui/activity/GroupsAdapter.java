/*
 * Feeds the folder grid from activity.groups, which BucketLoadTask replaces on the UI thread. Each
 * row shows the folder's thumbnail and its name followed by the video count. Rows are inflated
 * once and then reused through a GroupViewHolder kept as the view's tag.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.PhotoFolder;

class GroupsAdapter extends BaseAdapter{
	final VideoBrowseGroupsActivity activity;

	GroupsAdapter(VideoBrowseGroupsActivity activity) {
		this.activity = activity;  
	}

	@Override
	public int getCount() {
		return activity.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids because the list is rebuilt on each load.
		return position;  
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {	  
		if(convertView == null){
			// Inflating with a null parent ignores the layout root's layout parameters.
			convertView = activity.getLayoutInflater().inflate(R.layout.video_browse_group_child_layout, null);  
			holder = new GroupViewHolder(this);  
			holder.icon = (ImageView)convertView.findViewById(R.id.group_item_image);
			holder.title = (TextView)convertView.findViewById(R.id.group_item_title);  
			convertView.setTag(holder); 
		}
		else {  
			holder = (GroupViewHolder)convertView.getTag();   
		}
			
		PhotoFolder pf = (PhotoFolder) activity.groups.get(position);

		holder.icon.setImageBitmap(pf.getThumbnail());
		// A folder named Camera that holds 12 videos reads Camera(12).
		holder.title.setText(pf.getBucketName() + "(" +   
						pf.getCount() +   
						")");   
	  
		return convertView;
	}
	
	/**
	 * Holds the row most recently bound, so it is only meaningful within a single getView call.
	 */
	private GroupViewHolder holder;
}
