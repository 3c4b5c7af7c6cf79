/*
 * Supplies rows for a list of album folders, reading the folder at each position from
 * AlbumFolderActivity's folders list and the thumbnail at the same position from its bitmaps list.
 * Each inflated row stores an AlbumFolderViewHolder as its tag, so a recycled row skips the view
 * lookups.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.AlbumFolder;

class AlbumFolderAdapter extends BaseAdapter {
	
	AlbumFolderAdapter(AlbumFolderActivity _act){
		this.albumActivity = _act;
	}

	@Override
	public int getCount() {
		return albumActivity.folders.size();
	}

	@Override
	public Object getItem(int position) {
		return albumActivity.folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumFolderViewHolder h = null;
		if(convertView==null){
			// Inflating against the parent without attaching applies the item layout's own layout
			// parameters while leaving it to the list to add the row.
			convertView = albumActivity.getLayoutInflater().inflate(R.layout.album_folder_item, parent,false);
			h = new AlbumFolderViewHolder(this);
			h.icon = (ImageView)convertView.findViewById(R.id.iv_folder_icon);
			h.title = (TextView)convertView.findViewById(R.id.tv_folder_title);
			convertView.setTag(h);
		}else{
			h = (AlbumFolderViewHolder)convertView.getTag();
		}
		
		AlbumFolder folder = (AlbumFolder) albumActivity.folders.get(position);
		// The label joins name and count, so a folder named Camera holding 12 files reads
		// Camera(12).
		h.title.setText(folder.getFolderName()+"("+folder.getFileCount()+")");
		
		// bitmaps must stay indexed in step with folders; a null entry falls back to the default
		// folder drawable.
		Bitmap thumb = (Bitmap)albumActivity.bitmaps.get(position);
		if(thumb!=null){
			h.icon.setImageBitmap(thumb);
		}else{
			h.icon.setImageResource(R.drawable.local_folder_photo_default2);
		}
		
		return convertView;
	}
	
	private final AlbumFolderActivity albumActivity;
}
