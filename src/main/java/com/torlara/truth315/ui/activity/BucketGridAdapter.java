/*
 * Backs a grid of photo folders with the activity's folders list, and draws each cell through a
 * recycled view whose BucketViewHolder tag caches the image and text views. The count, items and
 * cells are all read live from that list, so changes to it show only after notifyDataSetChanged.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.PhotoFolder;

class BucketGridAdapter extends BaseAdapter {
	
	final PhotoBrowseGroupsActivity activity;
	
	BucketGridAdapter(PhotoBrowseGroupsActivity activity){
		this.activity = activity;
	}

	public int getCount() {
		return activity.folders.size();
	}

	public Object getItem(int position) {
		return activity.folders.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated, and its holder is stored as the view tag only once; recycled
		// cells reuse that tag so findViewById is not called again.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.activity_photo_bucket_item, null);
			holder = new BucketViewHolder(this);
			holder.imageView = (ImageView)convertView.findViewById(R.id.photo_bucket_image);
			holder.textView = (TextView)convertView.findViewById(R.id.photo_bucket_text);
			convertView.setTag(holder);
		}else{
			holder = (BucketViewHolder)convertView.getTag();
		}
		
		PhotoFolder folder = (PhotoFolder) activity.folders.get(position);
		
		holder.imageView.setImageBitmap(folder.getCover());
		// The label is the folder name followed by the photo count in brackets, for example a
		// folder named Camera with 12 photos shows Camera(12).
		holder.textView.setText(folder.getBucketName() + "(" + folder.getCount() + ")");
		
		return convertView;
	}
	
	/**
	 * Holds only the holder of the last cell drawn, and is reassigned on every getView call.
	 */
	private BucketViewHolder holder;
}
