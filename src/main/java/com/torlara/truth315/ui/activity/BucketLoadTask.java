/*
 * Loads the external video folders on a worker thread and hands them to the activity on the UI
 * thread. One grouped MediaStore query returns a row for each folder name. Each row not named
 * "video" becomes a PhotoFolder with its video count and a micro thumbnail of one of its videos.
 * publish then replaces activity.groups with the result and sends message 1 to
 * activity.refreshListener when any folder was kept, or 2 when none was.
 */
package com.torlara.truth315.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;

import com.torlara.truth315.model.PhotoFolder;

class BucketLoadTask implements Runnable{
	final VideoBrowseGroupsActivity activity;

	BucketLoadTask(VideoBrowseGroupsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run(){
		// Folders are gathered here and handed to activity.groups on the UI thread, replacing an
		// earlier load.
		final ArrayList<PhotoFolder> loaded = new ArrayList<PhotoFolder>();
		
		// Column 5 is the count(_ID) aggregate, which is read by position below because it has no
		// named column constant.
		String[] projection = new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, "count(" + MediaStore.Video.Media._ID + ")"}; 
		// 通过查询条件按文件夹分组
		String whereCondition =  " 0==0) group by bucket_display_name --" + "("; 
	    
		ContentResolver resolver = activity.getContentResolver();
		// The selection text closes the WHERE clause and appends group by bucket_display_name, so
		// each row is one folder; the trailing -- turns whatever follows into an SQL comment.
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereCondition, null, null);
	    
		if(cursor != null && cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				do {
					String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
					String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));					
					// Folders whose display name is exactly "video" are left out of the list.
					if(!bucketName.equals("video")){
						long thumbId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
						String thumbName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
						String thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
						
						int total = cursor.getInt(5);					
						
						// The thumbnail comes from the _ID that the grouped row carries, so it
						// shows one video of that folder.
						Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(resolver, thumbId, MediaStore.Video.Thumbnails.MICRO_KIND, new BitmapFactory.Options());							
						PhotoFolder photoFolder = new PhotoFolder();
						photoFolder.setBucketId(bucketId);
						photoFolder.setBucketName(bucketName);
						photoFolder.setCount(total);
						photoFolder.setThumbnail(thumb);					
						loaded.add(photoFolder);
					}
				} while(cursor.moveToNext());
				 
				// 1 means there are folders to show; 2 is sent for an empty result here, for a
				// cursor that cannot move to its first row, and for a null or empty cursor.
				if(loaded.size() > 0){
					publish(loaded, 1);
				}
				else{
					publish(loaded, 2);
				}
			}			
			else{
				publish(loaded, 2);
			}
		}
		else{
			publish(loaded, 2);
		}
		
		// The cursor is closed on every path once publishing has been queued.
		if(cursor != null && !cursor.isClosed())
			cursor.close();		
	}

	/**
	 * Clearing and refilling groups inside the UI-thread runnable keeps the list from changing
	 * while GroupsAdapter reads it for the grid.
	 */
	private void publish(final ArrayList<PhotoFolder> loaded, final int what){
		activity.runOnUiThread(new Runnable(){
			public void run(){
				activity.groups.clear();
				activity.groups.addAll(loaded);
				activity.refreshListener.sendEmptyMessage(what);
			}
		});
	}
}
