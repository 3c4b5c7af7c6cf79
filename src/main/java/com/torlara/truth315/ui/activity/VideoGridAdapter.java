/*
 * Binds each entry of the activity's videoList to a grid cell with its thumbnail, title and check
 * box. Cells are reused through a GridViewHolder kept in the view tag. Every bind attaches fresh
 * click and check listeners for the cell's current position and restores the check state from
 * activity.checkedItems. Thumbnails are decoded from the stored bytes on each bind, and the
 * default drawable is shown until ThumbnailLoadTask fills them in.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.AlbumFile;

class VideoGridAdapter extends BaseAdapter{
	final VideoBrowseGroupActivity activity;
	Context context;
	/**
	 * Holds the cell being bound, so it is only meaningful inside getView.
	 */
	private GridViewHolder holder;

	public VideoGridAdapter(VideoBrowseGroupActivity activity, Context context) {  
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {  
		return activity.videoList.size();   
	}
	
	@Override
	public Object getItem(int position) {  
		return activity.videoList.get(position);  
	}  
  
	@Override  
	public long getItemId(int position) {  
		return position;  
	}  
  
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {   
		if(convertView == null){
			// Inflating with a null parent ignores the layout root's layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.video_browse_child_layout, null);  
			holder = new GridViewHolder(activity);  
			holder.image = (ImageView)convertView.findViewById(R.id.grid_item_image);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.grid_item_check);  
			holder.title = (TextView)convertView.findViewById(R.id.grid_item_title);  
		
			convertView.setTag(holder);  
		}
		else{
			holder = (GridViewHolder)convertView.getTag();  
		}
		
		AlbumFile album = (AlbumFile) activity.videoList.get(position);
		
		// New listeners on each bind carry the current position, so a recycled cell never acts on
		// the row it showed before.
		VideoItemClickListener itemClickListener = new VideoItemClickListener(this, position);	
		holder.image.setOnClickListener(itemClickListener);
		
		SelectionChangeListener checkChangeListener = new SelectionChangeListener(this, position);
		holder.checkBox.setOnCheckedChangeListener(null);
		
		try{			
			byte[] data = album.getThumbnail();			
			// Missing or empty bytes, or any exception while decoding, fall back to the default
			// thumbnail.
			if(data != null && data.length > 0){
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				holder.image.setImageBitmap(bitmap);
			}
			else{
				holder.image.setImageResource(R.drawable.default_thumbnail);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			holder.image.setImageResource(R.drawable.default_thumbnail);
		}
	
		// The new listener is attached only after the stored state is restored, so a recycled box
		// changing state here fires no SelectionChangeListener.
		if(activity.checkedItems.get(position))
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);
		holder.checkBox.setOnCheckedChangeListener(checkChangeListener);

		holder.title.setText(album.getName());
	  
		return convertView;  
	}  
}
