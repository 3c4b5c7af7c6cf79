/*
 * Draws the album grid from the activity's photoList, one cell per photo. Each cell shows the
 * stored thumbnail, the name, and a checkbox bound to checkedItems. Every draw attaches new click
 * and check listeners that carry the cell's current position, so taps and checks act on the photo
 * it shows. Thumbnails are decoded from bytes already held on the AlbumFile, and photos without
 * them show the ic_image placeholder.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.AlbumFile;

/**
 * 相册照片BaseAdapter
 */
class PhotoGridAdapter extends BaseAdapter {
	
	Context context = null;
	final PhotoBrowseGroupActivity activity;
	/**
	 * Holds only the holder of the last cell drawn, and is reassigned on every getView call.
	 */
	private PhotoViewHolder holder;

	public PhotoGridAdapter(PhotoBrowseGroupActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public int getCount() {
		return activity.photoList.size();
	}

	public Object getItem(int position) {
		return activity.photoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.i("Truth315", position + "");
		
		//converView为空，则为其创建一个holder对象
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_album_photo_item, null);
			holder = new PhotoViewHolder(activity);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.photo_item_photo);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.select_photo_item_checkbox);
			holder.textView = (TextView) convertView
					.findViewById(R.id.photo_item_photograph_time);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		AlbumFile photo = (AlbumFile) activity.photoList.get(position);
		// 给imageview添加点击事件
		PhotoClickListener photoClickListener = new PhotoClickListener(this,
				position);
		holder.imageView.setOnClickListener(photoClickListener);
		
		// 给checkbox添加事件监听类
		PhotoCheckListener photoCheckListener = new PhotoCheckListener(this,
				position);
		// The old listener is removed before setChecked, so that restoring a recycled cell's state
		// is not taken as a user check on the wrong position, which would shift the selected
		// count.
		holder.checkBox.setOnCheckedChangeListener(null);
		
		
		try{
			byte[] imageData = photo.getThumbnail();
			// Null or empty bytes, or any exception while decoding them, fall back to the
			// placeholder.
			if(imageData != null && imageData.length > 0){
				Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				holder.imageView.setImageBitmap(bm);
			} else {
				holder.imageView.setImageResource(R.drawable.ic_image);
			}
		}  catch(Exception e){
			e.printStackTrace();
			holder.imageView.setImageResource(R.drawable.ic_image);
		}
		
		
		// 设置选择框状态
		if (activity.checkedItems.get(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setOnCheckedChangeListener(photoCheckListener);
		holder.textView.setText(photo.getName());

		return convertView;
	}
}
