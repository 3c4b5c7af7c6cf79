/*
 * Fills in missing thumbnails for one range of videoList from a worker thread. It queries the
 * folder's videos newest first, limited to rows startIndex through endIndex. It walks the cursor
 * in step with videoList from startIndex, so the list must hold the same order. For each item
 * without thumbnail bytes, it renders a micro thumbnail from the file, stores it as PNG bytes in a
 * new AlbumFile at the same index, and sends message 4 to thumbnailLoader.
 */
package com.torlara.truth315.ui.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumFile;

import java.io.ByteArrayOutputStream;

class ThumbnailLoadTask implements Runnable{
	final VideoBrowseGroupActivity activity;
	private int startIndex;
	private int endIndex;
		
	public ThumbnailLoadTask(VideoBrowseGroupActivity activity, int startIndex, int endIndex){
		this.activity = activity;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
	@Override
	public void run(){
		String[] projection = new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA}; 
		String whereCondition = MediaStore.Video.Media.BUCKET_ID + " = " + activity.folderId;
		// The limit rides on the sort clause as offset,count: startIndex 20 and endIndex 39 give
		// limit 20,20.
		String orderCondition =  MediaStore.Video.Media.DATE_ADDED + " desc limit " + startIndex + "," + (endIndex - startIndex + 1);
		
		Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereCondition, null, orderCondition); 
		int index = startIndex;
		if(cursor != null && cursor.getCount() > 0){
			if (cursor.moveToFirst()) { 				
				do {
					try{
						AlbumFile album = (AlbumFile) activity.videoList.get(index);
						byte[] thumbData = album.getThumbnail();
						// Items that already have thumbnail bytes are kept, and nothing is sent
						// for them.
						if(thumbData == null || thumbData.length <= 0){
							album = new AlbumFile();
							String name = cursor.getString(0); 
							String path = cursor.getString(1);
							Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND); 
							ByteArrayOutputStream output = new ByteArrayOutputStream();
							// The quality value of 100 has no effect on lossless PNG output.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);							
							album.setThumbnail(output.toByteArray());
							album.setName(name); 
							album.setPath(path);
							activity.videoList.set(index, album);							
							activity.thumbnailLoader.sendEmptyMessage(4);
						}
					}
					catch(Exception e){
						// A failure on one row, such as no bitmap for the file, is logged and the
						// walk goes on.
						e.printStackTrace();
					}
					
					// 每一行对应列表中的一项，出错时也要前进
					index++;  
				} while(cursor.moveToNext());
			}
		} 
		
		// Closes the cursor after the walk, including when no rows came back.
		if(cursor != null && !cursor.isClosed())
			cursor.close();
	}
}
