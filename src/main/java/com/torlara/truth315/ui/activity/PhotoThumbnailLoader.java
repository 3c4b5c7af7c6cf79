/*
 * Builds missing thumbnails for a range of album photos on a worker thread. It queries the
 * folder's images newest first from startIndex onward, and walks the rows in step with photoList
 * from the same index, so the list must be in the same order. Each photo without thumbnail bytes
 * gets a new square PNG thumbnail, its list entry is replaced, and code 4 is sent to albumLoader.
 */
package com.torlara.truth315.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.util.BitmapUtils;

import java.io.ByteArrayOutputStream;

class PhotoThumbnailLoader implements Runnable {

	final PhotoBrowseGroupActivity activity;
	private int startIndex;
	private int endIndex;

	public PhotoThumbnailLoader(PhotoBrowseGroupActivity activity, int startIndex,
			int endIndex) {
		this.activity = activity;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
	public void run(){
		
		String projection [] = {
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA
		};
		String selection = MediaStore.Images.Media.BUCKET_ID + " = " + activity.folderId;
		
		String orderBy = MediaStore.Images.Media.DATE_ADDED + " desc";
		
		// The limit is appended to the sort order as an offset and a row count, counting both
		// ends. For example, startIndex 10 and endIndex 29 give limit 10,20.
		String limit = " limit " + this.startIndex + "," + (this.endIndex - this.startIndex + 1);
		
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = activity.getContentResolver();
		Cursor cursor = contentResolver.query(uri, projection, selection, null, orderBy + limit);
		
		// Cursor row i maps to photoList index startIndex plus i.
		int position = this.startIndex;
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					try {
						AlbumFile photo = null;
						
						// Any exception for a row, including an index past the end of photoList,
						// is caught and printed, so the rest of the range is still processed.
						byte [] imageData = ((AlbumFile) activity.photoList.get(position)).getThumbnail();
						// 只为还没有缩略图的照片生成缩略图
						if (imageData == null || imageData.length <= 0) {
							photo = new AlbumFile();
							
							String displayName = cursor.getString(0);
							String dataPath = cursor.getString(1);
							
							Bitmap sampledSrcBitmap = null;
					    	Bitmap squareBitmap = null;
					    	byte [] thumbnailData = null;
					    		
					    	sampledSrcBitmap = BitmapUtils.decodeSampledFile(dataPath, 100, 100);
							squareBitmap = BitmapUtils.centerCropSquare(sampledSrcBitmap, 100);
							
							ByteArrayOutputStream output = new ByteArrayOutputStream();
							squareBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
					    	thumbnailData = activity.bitmapToPng(squareBitmap);
					    	
					    	photo.setThumbnail(thumbnailData);
							
					    	if(sampledSrcBitmap != null)
								sampledSrcBitmap.recycle();
							
							photo.setName(displayName);
							photo.setPath(dataPath);
							
							// The replacement AlbumFile holds only the name, path and thumbnail,
							// and one code 4 is sent per replaced photo.
							activity.photoList.set(position, photo);
							activity.albumLoader.sendEmptyMessage(4);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					// the next row's place, also after a photo that can't be decoded
					position++;
				}while(cursor.moveToNext());
			}
		}
		
		if (cursor != null && !cursor.isClosed()){
			cursor.close();
		}

	}

}
