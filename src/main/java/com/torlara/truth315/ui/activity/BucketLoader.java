/*
 * Queries the external image store on a worker thread for one row per folder, and builds a
 * PhotoFolder for each with its id, name, photo count and a thumbnail cover. The finished list is
 * swapped into the activity's folders only inside runOnUiThread. After the swap, code 1 or code 2
 * goes to the activity's folder handler, so whatever it redraws reads the new data.
 */
package com.torlara.truth315.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import com.torlara.truth315.model.PhotoFolder;

/**
 * Photo bucket(folder) loader and thumbnail generator
 */
class BucketLoader implements Runnable {
	
	final PhotoBrowseGroupsActivity activity;
	
	BucketLoader(PhotoBrowseGroupsActivity activity){
		this.activity = activity;
	}
	
	public void run() {

		final ArrayList<PhotoFolder> loaded = new ArrayList<PhotoFolder>();
		
		// The sixth column is the count expression, so it is read below by index 5, because it has
		// no plain column name to look up.
		String projection [] = {
				MediaStore.Images.Media.BUCKET_ID, 
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, 
				MediaStore.Images.Media._ID, 
				MediaStore.Images.Media.DISPLAY_NAME, 
				MediaStore.Images.Media.DATA, 
				"count(" + MediaStore.Images.Media._ID + ")"
		};
		
		// 借助selection拼出group by子句，按文件夹分组
		String selection = " 0==0) group by " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " --(";
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = activity.getContentResolver();
		
		Cursor cursor = contentResolver.query(uri, projection, selection, null, null);
		
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				
				do {
					
					String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					
					// Folders with exactly these names are left out; continue inside a do-while
					// jumps to the moveToNext condition, so the loop still advances past the row.
					if(bucketName.equals("photo") 
							|| bucketName.equals("screen")
							|| bucketName.equals("web")){
						continue;
					}
					
					long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					
					String displayname = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					
			        int total = cursor.getInt(5);
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
							imageId, 3, options);
					
					PhotoFolder folder = new PhotoFolder();
					folder.setBucketId(bucketId);
					folder.setBucketName(bucketName);
					folder.setCount(total);
					folder.setCover(bitmap);
					
					loaded.add(folder);
					
				} while (cursor.moveToNext());
				
				// A result that is empty after filtering still publishes, so the folders list is
				// cleared and code 2 is sent.
				if(loaded.size() > 0)
					publish(loaded, 1);//1代表有照片
				else
					publish(loaded, 2);//2代表没有照片
			}
		}else
			publish(loaded, 2);//2代表没有照片
		
		// Reached on every path, including when the query returned no rows.
		if (cursor != null && !cursor.isClosed()) 
			cursor.close();
	}
	
	/**
	 * Replaces the folders contents with the loaded list on the UI thread, then sends the code, so
	 * the list never changes from the worker thread.
	 */
	private void publish(final ArrayList<PhotoFolder> loaded, final int what) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.folders.clear();
				activity.folders.addAll(loaded);
				activity.folderHandler.sendEmptyMessage(what);
			}
		});
	}
}
