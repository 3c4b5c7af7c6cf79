/*
 * Reads rows of fileInfoTable from a caller-supplied SQLite database and turns each row into a
 * CloudFileRecord. It offers two queries: one for records that have a local path, newest creation
 * first, and one for records with a download status from 1 to 5 and a save path, newest download
 * start first. Both copy every column into the record in the same way. The local query works out
 * the videoTime field from category and path instead of reading it from the table. getInstance
 * keeps one shared loader, and the caller owns opening and closing the database.
 */
package com.torlara.truth315.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlara.truth315.model.CloudFileRecord;

import java.util.ArrayList;

/**
 * Lazily created singleton, so every caller shares one instance.
 */
public class FileInfoLoader {
	private static FileInfoLoader instance = null;
	private Context context;
	
	private FileInfoLoader(Context context){
		this.context = context;
	}
	
	/**
	 * Synchronized so two threads cannot both see null and build two loaders. Only the first
	 * call's context is stored; later calls return the existing instance and ignore their
	 * argument.
	 */
	public synchronized static FileInfoLoader getInstance(Context context){
		if(instance == null){
			instance = new FileInfoLoader(context);
		}
		return instance;
	}
	
	/**
	 * Returns null when no database is given, and an empty list when no row has a localPath. Rows
	 * come in descending createTime order, and each row becomes one CloudFileRecord. The cursor is
	 * closed before returning, so the caller gets plain objects with no open cursor.
	 */
	public ArrayList queryLocalFiles(SQLiteDatabase database){
		if(database == null) return null;
		
		String[] args = new String[]{};
		String sql = "select * from fileInfoTable where localPath is not null " +
				"order by createTime desc";
		Cursor cursor = database.rawQuery(sql, args);
		ArrayList fileList = new ArrayList();
		
		// moveToFirst is false for an empty result, which skips the do-while; without this check
		// the first iteration would read from an invalid position.
		if(cursor.moveToFirst()){
			do{
				CloudFileRecord file = new CloudFileRecord();
				file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
				file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
				file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
				file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
				file.setDownloadSavePath(cursor.getString(cursor.getColumnIndex("downloadSavePath")));
				file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				file.setRemark(cursor.getString(cursor.getColumnIndex("reMark")));
				file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
				file.setEvidenceNum(cursor.getString(cursor.getColumnIndex("evidenceNum")));
				file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
				file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
				
				// getPath() and getCategory() must not return null here, because contains and
				// equals are called on them directly.
				String cloudPath = file.getPath();
				final String category = file.getCategory();
				// The stored videoTime column is not read for local files; the value is derived
				// here instead. For category "1003" (photo in the code's own comment), a path
				// containing "/truth315/photo/" gives 1 and any other path gives 2. For "1004"
				// (video), the test is "/truth315/video/". Any other category gives 0. Example:
				// category "1004" with a path without "/truth315/video/" ends with videoTime 2.
				if(category.equals("1003")){  //照片
					if(cloudPath.contains("/truth315/photo/")){
						file.setVideoTime(1);
					}else{
						file.setVideoTime(2);
					}
				}else if(category.equals("1004")){  //视频
					if(cloudPath.contains("/truth315/video/")){
						file.setVideoTime(1);
					}else{
						file.setVideoTime(2);
					}
				}else{
					file.setVideoTime(0);
				}
				
				file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
				file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));
				file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
				file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
				file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
				file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
				file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
				file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
				file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));
				file.setDownloadFileVerify(cursor.getString(cursor.getColumnIndex("downloadFileVerify")));
				file.setDownloadBlockCount(cursor.getInt(cursor.getColumnIndex("downloadBlockCount")));
				file.setDownloadBlockSize(cursor.getLong(cursor.getColumnIndex("downloadBlockSize")));
				file.setDownloadBlockNum(cursor.getInt(cursor.getColumnIndex("downloadBlockNum")));
				file.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));
				file.setDownloadStartTime(cursor.getLong(cursor.getColumnIndex("downloadStartTime")));
				file.setDownloadEndTime(cursor.getLong(cursor.getColumnIndex("downloadEndTime")));
				
				fileList.add(file);
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		return fileList;
	}
	
	/**
	 * Like queryLocalFiles, returns null for a null database and an empty list when no row
	 * matches. A row is included only if downloadStatus is 1, 2, 3, 4 or 5 and downloadSavePath is
	 * non-null. Rows are ordered by downloadStartTime, most recent first.
	 */
	public ArrayList queryDownloadedFiles(SQLiteDatabase database){
		if(database == null) return null;
		
		String[] args = new String[]{};
		String sql = "select * from fileInfoTable where downloadStatus " +
				"in(1,2,3,4,5) and downloadSavePath is not null order by downloadStartTime desc";
		Cursor cursor = database.rawQuery(sql, args);
		ArrayList fileList = new ArrayList();
		
		if(cursor.moveToFirst()){
			do{
				CloudFileRecord file = new CloudFileRecord();
				file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
				file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
				file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
				file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
				file.setDownloadSavePath(cursor.getString(cursor.getColumnIndex("downloadSavePath")));
				file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
				file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				file.setRemark(cursor.getString(cursor.getColumnIndex("reMark")));
				file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
				file.setEvidenceNum(cursor.getString(cursor.getColumnIndex("evidenceNum")));
				file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
				file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
				// Unlike the local query, videoTime is taken straight from the table column.
				file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));
				file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
				file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));
				file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
				file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
				file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
				file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
				file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
				file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
				file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));
				file.setDownloadFileVerify(cursor.getString(cursor.getColumnIndex("downloadFileVerify")));
				file.setDownloadBlockCount(cursor.getInt(cursor.getColumnIndex("downloadBlockCount")));
				file.setDownloadBlockSize(cursor.getLong(cursor.getColumnIndex("downloadBlockSize")));
				file.setDownloadBlockNum(cursor.getInt(cursor.getColumnIndex("downloadBlockNum")));
				file.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));
				file.setDownloadStartTime(cursor.getLong(cursor.getColumnIndex("downloadStartTime")));
				file.setDownloadEndTime(cursor.getLong(cursor.getColumnIndex("downloadEndTime")));
				
				fileList.add(file);
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		return fileList;
	}
}
