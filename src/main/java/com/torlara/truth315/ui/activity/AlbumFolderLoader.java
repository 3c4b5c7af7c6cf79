/*
 * Queries MediaStore for external-storage images or videos grouped by folder, turns each group
 * into an AlbumFolder on the activity's folders list, and reports through the activity's
 * folderLoader handler. run picks images when albumType is 1 and videos for any other value. Each
 * folder added is paired with a null in bitmaps, so the two lists grow in step. Message 1 is sent
 * when folders is non-empty after the scan, message 2 when the query yields nothing or every
 * bucket was filtered out.
 */
package com.torlara.truth315.ui.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumFolder;

class AlbumFolderLoader implements Runnable {
	final AlbumFolderActivity activity;
	AlbumFolderLoader(AlbumFolderActivity albumFolderActivity) {
		this.activity = albumFolderActivity;
	}
	@Override
	public void run() {
		if (activity.albumType == 1) {
			loadImageFolders();
		} else {
			loadVideoFolders();
		}
	}
	
	/**
	 * 加载图片文件夹
	 */
	private void loadImageFolders() {
		// The loop reads these columns by index 0 to 5, so their order is fixed: bucket id, bucket
		// name, item id, display name, path and the count of rows in the group.
		String[] folderProjection = {MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, 
				MediaStore.Images.Media._ID, 
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, 
				"count(" + MediaStore.Images.Media._ID + ")"};
		// The selection closes the parenthesis the resolver puts around it, appends a GROUP BY on
		// the bucket name, and turns the closing parenthesis into an SQL comment with --, so one
		// row comes back per folder.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				folderProjection, "0==0) group by " 
						+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " -- (", null, null);
		if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
			activity.folderLoader.sendEmptyMessage(2);
			return;
		}
		do {
			String bucketName = cursor.getString(1);
			// Buckets named photo, screen or web are skipped; continue in a do-while still reaches
			// moveToNext, so the scan goes on.
			if(bucketName.equals("photo") || bucketName.equals("screen") || bucketName.equals("web")){
				continue;
			}
			AlbumFolder folder = new AlbumFolder();
			folder.setBucketId(cursor.getLong(0));	//文件夹ID
			folder.setBucketName(cursor.getString(1)); //文件夹名称
			folder.setImageId(cursor.getLong(2));	//图片ID
			folder.setImageName(cursor.getString(3));	//小图片名称
			folder.setImagePath(cursor.getString(4));	//小图片路径
			folder.setImageCount(cursor.getInt(5));	//小图片数量
			activity.folders.add(folder);
			activity.bitmaps.add(null);
		} while(cursor.moveToNext());
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if(activity.folders.size() > 0){
			activity.folderLoader.sendEmptyMessage(1);
		}else{
			activity.folderLoader.sendEmptyMessage(2);
		}
	}
	
	/**
	 * 加载视频文件夹
	 */
	private void loadVideoFolders() {
		String[] folderProjection = {MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME, 
				MediaStore.Video.Media._ID, 
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, 
				"count(" + MediaStore.Video.Media._ID + ")"};
		// Same grouped query as the image branch, run against the video table.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				folderProjection, "0==0) group by " 
						+ MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " -- (", null, null);
		if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
			activity.folderLoader.sendEmptyMessage(2);
			return;
		}
		do {
			String bucketName = cursor.getString(1);
			// Only the bucket named video is skipped here.
			if(bucketName.equals("video")){
				continue;
			}
			AlbumFolder folder = new AlbumFolder();
			folder.setBucketId(cursor.getLong(0));	//文件夹ID
			folder.setBucketName(cursor.getString(1)); //文件夹名称
			folder.setImageId(cursor.getLong(2));	//视频ID
			folder.setImageName(cursor.getString(3));	//小图片名称
			folder.setImagePath(cursor.getString(4));	//小图片路径
			folder.setImageCount(cursor.getInt(5));	//小图片数量
			activity.folders.add(folder);
			activity.bitmaps.add(null);
		} while(cursor.moveToNext());
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if(activity.folders.size() > 0){
			activity.folderLoader.sendEmptyMessage(1);
		}else{
			activity.folderLoader.sendEmptyMessage(2);
		}
	}
}
