/*
 * Keeps per-user cloud-disk file records in the localFileInfoTable table of the app's SQLite
 * database, with methods to insert, look up, search, delete and update them, including upload
 * progress and status. One shared instance holds the Context. Most public methods open their own
 * database through openDatabase, run one statement with ? arguments, and close that database
 * before returning. tableExists and insertAll instead work on a database the caller passes in and
 * leave it open. Write methods return true when the statement ran without an exception, even if no
 * row matched. List queries return null when the user name is null or empty or the database cannot
 * be opened, and an empty list when nothing matches.
 */
package com.torlara.truth315.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlara.truth315.model.CloudFileRecord;
import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

/**
 * 本地云盘文件数据表
 * 
 * @see DatabaseHelper 本地数据库
 */
public class LocalFileDao {

	/**
	 * Context passed to the first getInstance call. Every openDatabase call builds a new
	 * DatabaseHelper from it, so it must stay usable for as long as the singleton is used.
	 */
	private Context context;
	/**
	 * The single shared instance. getInstance creates it lazily, and this class never resets it.
	 */
	private static LocalFileDao instance = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private LocalFileDao(Context context) {
		this.context = context;
	}

	/**
	 * Returns the shared instance and creates it on the first call. The method is synchronized on
	 * the class, so two threads calling at once cannot both create one. Only the first call stores
	 * a context; the context passed on later calls is ignored.
	 */
	public synchronized static LocalFileDao getInstance(Context context) {
		if ( instance == null ) {
			instance = new LocalFileDao(context);
		}
		return instance;
	}

	/**
	 * Opens the database through a fresh DatabaseHelper built from the stored context. If opening
	 * throws, it prints the stack trace and returns null. Each public caller checks for null and
	 * then skips its work, keeping its default result. The caller owns the returned handle and
	 * must close it.
	 */
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			sqLiteDatabase = new DatabaseHelper(this.context).getReadableDatabase();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return sqLiteDatabase;
	}

	/**
	 * 检测是否存在表
	 * 
	 * @param sqLiteDatabase 本地数据库
	 * @return 判断结果
	 */
	public boolean tableExists(SQLiteDatabase sqLiteDatabase) {
		// Checks the passed-in database for localFileInfoTable. A null database gives false, and
		// the database is left open for the caller.
		boolean result = false;
		if ( sqLiteDatabase != null ) {
			// Counts sqlite_master entries of type table with exactly this name, so the single
			// result row holds 0 or 1.
			String sqlExist = "select count(*) as c from sqlite_master " + "where type = 'table' and name = 'localFileInfoTable'";
			Cursor cursor = sqLiteDatabase.rawQuery(sqlExist, null);
			// moveToFirst guards the read of column 0. The cursor is closed on both branches; the
			// database is not.
			if ( cursor.moveToFirst() && (cursor.getInt(0) > 0) ) {
				cursor.close();
				result = true;
			} else {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 插入多条文件纪录，不关闭数据库
	 * 
	 * @param sqLiteDatabase 本地数据库
	 * @param fileList 文件列表
	 * @return 插入结果
	 */
	public boolean insertAll(SQLiteDatabase sqLiteDatabase, ArrayList fileList) {
		// Inserts each element of fileList as its own row in the caller's database and leaves that
		// database open. An empty list inserts nothing and returns true. A null database or a null
		// list returns false.
		boolean result = false;
		if ( (sqLiteDatabase != null) && (fileList != null) ) {
			try {
				// 循环插入表记录
				for ( int insertIndex = 0; insertIndex < fileList.size(); insertIndex++ ) {
					// Each element is cast to CloudFileRecord. An element of another type throws,
					// and the catch below turns that into false. Rows already inserted for earlier
					// elements stay written unless the caller has wrapped the call in a
					// transaction that it rolls back.
					CloudFileRecord file = (CloudFileRecord) fileList.get(insertIndex);

					// The 23 column names, the ? placeholders and the bind array below must stay
					// in the same order. Adding a column means changing all three, here and in
					// insert.
					String sqlInsert = "insert into localFileInfoTable(username, fileName, fileSize, fileId, folderId, localPath, "
							+ "cloudPath, createTime, tags, reMark, newFile, telType, telTime, videoTime, "
							+ "thumContent, thumExtend, uploadFileVerify, uploadBlockCount, uploadBlockSize, "
							+ "uploadBlockNum, uploadStatus, uploadStartTime, uploadEndTime) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					sqLiteDatabase.execSQL(sqlInsert, new Object[] {
							file.getUsername(), file.getFileName(), file.getFileSize(), file.getFileId(), file.getFolderId(),
							file.getLocalPath(), file.getCloudPath(), file.getCreateTime(),
							file.getTags(), file.getReMark(),
							file.getNewFile(), file.getTelType(), file.getTelTime(), file.getVideoTime(),
							file.getThumContent(), file.getThumExtend(), file.getUploadFileVerify(), file.getUploadBlockCount(),
							file.getUploadBlockSize(), file.getUploadBlockNum(), file.getUploadStatus(), file.getUploadStartTime(),
							file.getUploadEndTime()
							});

				}
				// Reached only if every element was inserted without an exception.
				result = true;
			} catch ( Exception exception ) {
				// Any failure, such as a bad cast or an SQL error, is printed and the method
				// returns false. The caller's database stays open either way.
				exception.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 插入一条文件纪录
	 * 
	 * @param file 云盘文件
	 * @return 插入结果
	 */
	public boolean insert(UploadFile file) {
		// Opens its own database, inserts one row built from the getters of file, and closes the
		// database. The result is true only when execSQL did not throw.
		boolean result = false;
		SQLiteDatabase db = openDatabase();
		if ( (db != null) && (file != null) ) {
			// Bind values are listed in the same order as the column list of the statement below.
			// Moving one getter shifts every later value into the wrong column.
			Object[] bindArgs = new Object[] {
					file.getUsername(), file.getFileName(), file.getFileSize(), file.getFileId(), file.getFolderId(),
					file.getLocalPath(), file.getCloudPath(), file.getCreateTime(),
					file.getTags(), file.getReMark(),
					file.getNewFile(), file.getTelType(), file.getTelTime(), file.getVideoTime(),
					file.getThumContent(), file.getThumExtend(), file.getUploadFileVerify(), file.getUploadBlockCount(),
					file.getUploadBlockSize(), file.getUploadBlockNum(), file.getUploadStatus(), file.getUploadStartTime(),
					file.getUploadEndTime()
					};
			try {
				String sqlInsert = "insert into localFileInfoTable(username, fileName, fileSize, fileId, folderId, localPath, "
						+ "cloudPath, createTime, tags, reMark, newFile, telType, telTime, videoTime, "
						+ "thumContent, thumExtend, uploadFileVerify, uploadBlockCount, uploadBlockSize, "
						+ "uploadBlockNum, uploadStatus, uploadStartTime, uploadEndTime) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// execSQL binds the array values as data. Quote characters in fileName, tags or
				// localPath are stored as written and do not change the statement.
				db.execSQL(sqlInsert, bindArgs);
				result = true;
				// Closed on success here and again in the catch, so the handle opened above is
				// released on both paths.
				db.close();
			} catch ( Exception exception ) {
				exception.printStackTrace();
				db.close();

			}
		}
		return result;
	}

	/**
	 * 将上传状态为1或2的文件的上传状态改为3
	 * 
	 * @param username 用户
	 * @return 更新结果
	 */
	public boolean pauseUploads(String username) {
		// Moves all of the user's uploads with status 1 or 2 to status 3 in one statement. For
		// example, rows with statuses 1, 2, 4 and 5 end as 3, 3, 4 and 5. A null or empty username
		// returns false without opening the database.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The first value fills the set clause and the second fills the where clause,
				// matching the order of the ? marks.
				Object[] bindArgs = new Object[] {
						3, username
						};
				try {
					String sqlUpdate = "update localFileInfoTable set uploadStatus = ? where " + "username = ? and uploadStatus in(1,2)";
					db.execSQL(sqlUpdate, bindArgs);
					// True means the update ran, even when no row had status 1 or 2.
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 检测某个路径的文件是否存在
	 * 
	 * @param username 用户
	 * @param localPath 本地路径
	 * @return 存在结果
	 */
	public boolean hasFileAtPath(String username, String localPath) {
		// Returns true when at least one of the user's rows has exactly this localPath, in any
		// folder. hasFileInFolderAtPath applies the same test within a single folder.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// Only the number of rows is used, so the order by clause does not change the
				// result.
				String sqlQuery = "select fileId from localFileInfoTable where username = ? and localPath = ? order by createTime desc";
				String[] selectionArgs = {
						username, localPath
				};
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				// Any count above zero gives true. The cursor and the database are closed on both
				// branches.
				if ( cursor.getCount() > 0 ) {
					result = true;
					cursor.close();
					db.close();
				} else {
					result = false;
					cursor.close();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 更新文件新标志
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @param newFlag 新标志
	 * @return 更新结果
	 */
	public boolean updateNewFlag(String username, String fileId, int newFlag) {
		// Writes newFlag into the newFile column of the user's row with this fileId. hasNewFile
		// later looks for rows where that column is 1.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// newFlag fills the set clause; username and then fileId fill the where clause.
				Object[] bindArgs = new Object[] {
						newFlag, username, fileId
						};
				try {
					String sqlUpdate = "update localFileInfoTable set newFile = ? where username = ? and fileId = ?";
					db.execSQL(sqlUpdate, bindArgs);
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 更新文件的上传信息
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @param file 完整的新文件信息
	 * @return 更新结果
	 */
	public boolean updateUploadInfo(String username, String fileId, UploadFile file) {
		// Copies the seven upload columns, uploadStatus included, from file into the row matched
		// by username and fileId. Other fields of file are not used, and the fileId comes from the
		// parameter, not from file.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// file is read here, outside the try, so a null file throws to the caller instead
				// of producing false.
				Object[] bindArgs = new Object[] {
						file.getUploadFileVerify(), file.getUploadBlockCount(), file.getUploadBlockSize(), file.getUploadBlockNum(),
						file.getUploadStatus(), file.getUploadStartTime(), file.getUploadEndTime(), username, fileId
						};
				try {
					// Bind order is the seven set values in column order, then username and fileId
					// for the where clause.
					String sqlUpdate = "update localFileInfoTable set uploadFileVerify = ?, uploadBlockCount = ?, " +
							"uploadBlockSize = ?, uploadBlockNum = ?, uploadStatus = ?, uploadStartTime = ?," +
							" uploadEndTime = ? where username = ? and fileId = ?";
					db.execSQL(sqlUpdate, bindArgs);
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 检测文件夹中某个路径的文件是否存在
	 * 
	 * @param username 用户
	 * @param folderId 文件夹ID
	 * @param localPath 本地路径
	 * @return 存在结果
	 */
	public boolean hasFileInFolderAtPath(String username, String folderId, String localPath) {
		// Works like hasFileAtPath, but a row counts only when folderId also matches. Returns true
		// when at least one such row exists.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				String sqlQuery = "select fileId from localFileInfoTable " +
						"where username = ? and folderId = ? and localPath = ? order by createTime desc";
				String[] selectionArgs = {
						username, folderId, localPath
				};
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				// Only the count is used. The cursor and the database are closed on both branches.
				if ( cursor.getCount() > 0 ) {
					result = true;
					cursor.close();
					db.close();
				} else {
					result = false;
					cursor.close();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 更新文件名、标签、备注
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @param fileName 文件名
	 * @param tags 标签
	 * @param reMark 备注
	 * @return 更新结果
	 */
	public boolean updateFileDetails(String username, String fileId, String fileName, String tags, String reMark) {
		// Overwrites the name, tags and remark of the user's row with this fileId in one
		// statement. A null argument is bound as SQL NULL, so passing null clears that column
		// rather than keeping its old value.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The three new values fill the set clause in order, then username and fileId fill
				// the where clause.
				Object[] bindArgs = new Object[] {
						fileName, tags, reMark, username, fileId
						};
				try {
					String sqlUpdate = "update localFileInfoTable set fileName = ?, tags = ?, reMark = ? where username = ? and fileId = ?";
					db.execSQL(sqlUpdate, bindArgs);
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 获取文件夹1003中videoTime为1的文件列表
	 * 
	 * @param username 用户
	 * @return 文件列表
	 */
	public ArrayList getVideoFiles(String username) {
		// Returns the user's rows in folder 1003 whose videoTime is 1, newest createTime first.
		// Returns null when the username is null or empty or the database cannot be opened;
		// otherwise returns a list, which may be empty.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The folder id is bound as the text "1003"; only username comes from the caller.
				String[] selectionArgs = {
						username, "1003"
				};
				// The list is created only after the database has opened. This is what separates
				// the null result from an empty one.
				fileList = new ArrayList();
				// The SQL selects every row of the folder. The videoTime test runs in Java on each
				// row below, so rows with other values are read and then skipped.
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				// On an empty result moveToFirst is false, the do-while body never runs, and the
				// empty list is returned.
				if ( cursor.moveToFirst() ) {
					do {
						// Only rows whose videoTime reads as 1 become UploadFile objects. For
						// example, rows with videoTime 0, 1 and 1 yield a list of two.
						if ( cursor.getInt(cursor.getColumnIndex("videoTime")) == 1 ) {
							UploadFile file = new UploadFile();
							file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
							file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
							file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
							file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
							file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
							file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
							file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
							file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
							file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
							file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

							// 新文件标志
							file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
							// telType、telTime、videoTime
							file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
							file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
							file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

							// 缩略图信息
							file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
							file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

							// 文件上传信息
							file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
							file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
							file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
							file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
							file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
							file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
							file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

							fileList.add(file);
						}
					} while ( cursor.moveToNext() );
				}
				// The cursor and the database are closed after the loop, once every kept row has
				// been read into an UploadFile.
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 删除文件记录
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @return 删除结果
	 */
	public boolean deleteFile(String username, String fileId) {
		// Deletes every row of the user with this fileId. True means the delete ran, even when no
		// row matched.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// username and then fileId, matching the order of the two ? marks.
				Object[] bindArgs = new Object[] {
						username, fileId
						};
				try {
					String sqlDelete = "delete from localFileInfoTable where username = ? and fileId = ?";
					db.execSQL(sqlDelete, bindArgs);

					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 更新文件上传状态
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @param status 上传状态
	 * @return 更新结果
	 */
	public synchronized boolean updateUploadStatus(String username, String fileId, int status) {
		// Sets only uploadStatus on the user's row with this fileId. This is the only instance
		// method marked synchronized. Calls to it from different threads run one at a time on the
		// shared instance, but the other methods take no lock against them.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// status fills the set clause; username and fileId fill the where clause.
				Object[] bindArgs = new Object[] {
						status, username, fileId
						};
				try {
					String sqlUpdate = "update localFileInfoTable set uploadStatus = ? where username = ? and fileId = ?";
					db.execSQL(sqlUpdate, bindArgs);
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 更新文件上传进度，不改上传状态
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @param file 完整的云盘文件信息
	 * @return 更新结果
	 */
	public boolean updateUploadProgress(String username, String fileId, UploadFile file) {
		// Does the same write as updateUploadInfo without uploadStatus. The verify value, the
		// block fields and the two times are copied from file, and the stored status is kept. A
		// status set meanwhile through updateUploadStatus or pauseUploads therefore survives a
		// progress write.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// Six set values in column order, then username and fileId: eight values for the
				// eight ? marks in the statement below.
				Object[] bindArgs = new Object[] {
						file.getUploadFileVerify(), file.getUploadBlockCount(), file.getUploadBlockSize(), file.getUploadBlockNum(),
						file.getUploadStartTime(), file.getUploadEndTime(), username, fileId
						};
				try {
					String sqlUpdate = "update localFileInfoTable set uploadFileVerify = ?, uploadBlockCount = ?, " +
							"uploadBlockSize = ?, uploadBlockNum = ?, uploadStartTime = ?," +
							" uploadEndTime = ? where username = ? and fileId = ?";
					db.execSQL(sqlUpdate, bindArgs);
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 更新文件路径
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @param localPath 文件路径
	 * @return 更新结果
	 */
	public boolean updateLocalPath(String username, String fileId, String localPath) {
		// Replaces localPath on the user's row with this fileId. Afterwards, hasFileAtPath,
		// hasFileInFolderAtPath and getFile find the row by the new path and no longer by the old
		// one.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				Object[] bindArgs = new Object[] {
						localPath, username, fileId
						};
				try {
					String sqlUpdate = "update localFileInfoTable set localPath = ? where username = ? and fileId = ?";
					db.execSQL(sqlUpdate, bindArgs);
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}

			}
		}
		return result;
	}

	/**
	 * 更新文件的文件名、文件路径和文件ID
	 * 
	 * @param username 用户
	 * @param oldFileId 旧文件ID
	 * @param newFileName 新文件名
	 * @param newLocalPath 新文件路径
	 * @param newFileId 新文件ID
	 * @return 更新结果
	 */
	public boolean updateFileNameLocalPathAndId(String username, String oldFileId, String newFileName, String newLocalPath, String newFileId) {
		// Rewrites fileName, localPath and fileId in one statement, finding the row by oldFileId.
		// After it succeeds, every method that matches on fileId reaches the row only through
		// newFileId.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// newFileId fills the set clause and oldFileId fills the where clause. Swapping
				// them would look for the new id and change nothing.
				Object[] bindArgs = new Object[] {
						newFileName, newLocalPath, newFileId, username, oldFileId
						};
				try {
					String sqlUpdate = "update localFileInfoTable set fileName = ?, localPath = ?, fileId = ? where username = ? and fileId = ?";
					db.execSQL(sqlUpdate, bindArgs);
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 获取文件
	 * 
	 * @param username 用户
	 * @param folderId 文件夹ID
	 * @param localPath 文件路径
	 * @return 文件
	 */
	public UploadFile getFile(String username, String folderId, String localPath) {
		// Returns the user's row for this folder and path as an UploadFile. Returns null when no
		// row matches, the username is null or empty, or the database cannot be opened.
		UploadFile file = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// When several rows share the folder and path, order by createTime desc puts the
				// newest first, and only that first row is read.
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? and localPath = ? order by createTime desc";
				String[] selectionArgs = {
						username, folderId, localPath
				};
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				// Both getCount and moveToFirst must succeed before the row is read; otherwise
				// file stays null.
				if ( (cursor.getCount() > 0) && cursor.moveToFirst() ) {
					file = new UploadFile();
					file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
					file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
					file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
					file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
					file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
					file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
					file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
					file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
					file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
					file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

					// 新文件标志
					file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
					// telType、telTime、videoTime
					file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
					file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
					file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

					// 缩略图信息
					file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
					file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

					// 文件上传信息
					file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
					file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
					file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
					file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
					file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
					file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
					file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

				}
				cursor.close();
				db.close();
			}
		}
		return file;
	}

	/**
	 * 获取文件夹1004中videoTime为1的文件列表
	 * 
	 * @param username 用户
	 * @return 文件列表
	 */
	public ArrayList getPhotoFiles(String username) {
		// Same as getVideoFiles but for folder 1004. The Java test below also keeps only rows
		// whose videoTime is 1.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The folder id is bound as the text "1004", in the same way getVideoFiles binds
				// "1003".
				String[] selectionArgs = {
						username, "1004"
				};
				fileList = new ArrayList();
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						if ( cursor.getInt(cursor.getColumnIndex("videoTime")) == 1 ) {
							UploadFile file = new UploadFile();
							file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
							file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
							file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
							file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
							file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
							file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
							file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
							file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
							file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
							file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

							// 新文件标志
							file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
							// telType、telTime、videoTime
							file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
							file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
							file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

							// 缩略图信息
							file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
							file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

							// 文件上传信息
							file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
							file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
							file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
							file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
							file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
							file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
							file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

							fileList.add(file);
						}
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 重置文件的上传信息
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @return 重置结果
	 */
	public boolean resetUploadState(String username, String fileId) {
		// Returns the upload columns of the user's row with this fileId to fixed starting values
		// in one statement. The name, path, tags and other columns are not touched.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// Values in set-clause order: uploadFileVerify empty text, uploadBlockCount 0,
				// uploadBlockSize 0, uploadBlockNum -1, uploadStatus 0, uploadStartTime 0,
				// uploadEndTime 0. With status 0 the row matches neither the in(1,2,3,5) filter of
				// getUnfinishedUploads nor the status 4 filter of getCompletedUploads, so it drops
				// out of both lists.
				Object[] bindArgs = new Object[] {
						"",
						0,
						0,
						-1,
						0,
						0,
						0,
						username, fileId
						};
				try {
					String sqlUpdate = "update localFileInfoTable set uploadFileVerify = ?, uploadBlockCount = ?, " +
							"uploadBlockSize = ?, uploadBlockNum = ?, uploadStatus = ?, uploadStartTime = ?," +
							" uploadEndTime = ? where username = ? and fileId = ?";
					db.execSQL(sqlUpdate, bindArgs);
					result = true;
					db.close();
				} catch ( Exception exception ) {
					exception.printStackTrace();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 获取文件的上传状态
	 * 
	 * @param username 用户
	 * @param fileId 文件ID
	 * @return 上传状态；无此记录时为-2，用户为空或数据库打不开时为-1
	 */
	public int getUploadStatus(String username, String fileId) {
		// Starts at -1, which is returned unchanged when the username is null or empty or the
		// database cannot be opened.
		int result = -1;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// If several rows share the fileId, the one with the newest createTime decides the
				// result.
				String sqlQuery = "select uploadStatus from localFileInfoTable where username = ? and fileId = ? order by createTime desc";
				String[] selectionArgs = {
						username, fileId
				};
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				// A found row returns its stored status. No row gives -2, so a caller can tell a
				// missing record from a failed lookup.
				if ( cursor.moveToFirst() ) {
					result = cursor.getInt(cursor.getColumnIndex("uploadStatus"));
					cursor.close();
					db.close();
				} else {
					cursor.close();
					db.close();
					result = -2;
				}
			}
		}
		return result;
	}

	/**
	 * 获取上传状态为1、2、3、5的文件列表，按上传开始时间倒序
	 * 
	 * @param username 用户
	 * @return 文件列表
	 */
	public ArrayList getUnfinishedUploads(String username) {
		// Returns the user's rows with uploadStatus 1, 2, 3 or 5, newest uploadStartTime first.
		// Rows with status 4 appear in getCompletedUploads instead, and rows reset to 0 by
		// resetUploadState appear in neither list.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				String[] selectionArgs = {
					username
				};
				fileList = new ArrayList();
				// The status set and the sort column are fixed in the SQL; only username is bound.
				String sqlQuery = "select * from localFileInfoTable where " +
						"username = ? and uploadStatus in(1,2,3,5) order by uploadStartTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				// Every selected row is read. Unlike the folder 1003 and 1004 lists, there is no
				// videoTime test here.
				if ( cursor.moveToFirst() ) {
					do {
						UploadFile file = new UploadFile();
						file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
						file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
						file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
						file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
						file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
						file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
						file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
						file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
						file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
						file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

						// 新文件标志
						file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
						// telType、telTime、videoTime
						file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
						file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
						file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

						// 缩略图信息
						file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
						file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

						// 文件上传信息
						file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
						file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
						file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
						file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
						file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
						file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
						file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

						fileList.add(file);
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 按文件名搜索文件
	 * 
	 * @param username 用户
	 * @param folderId 文件夹ID
	 * @param keyWord 关键字
	 * @return 文件列表
	 */
	public ArrayList searchFilesByName(String username, String folderId, String keyWord) {
		// Finds the user's files in folderId whose fileName contains keyWord, newest createTime
		// first. Returns null or an empty list under the same rules as the other list methods.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The keyword is wrapped in % on both sides: for "rep" the pattern is "%rep%",
				// which matches "report.doc". SQLite's LIKE ignores case for ASCII letters by
				// default, so "REP" matches as well. An empty keyword gives "%%", which matches
				// every non-null name. A null keyword becomes the text "%null%" through string
				// concatenation. % and _ in keyWord are not escaped, so they act as wildcards.
				String[] selectionArgs = {
						username, folderId, "%" + keyWord + "%"
				};
				fileList = new ArrayList();
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? and fileName like ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						UploadFile file = new UploadFile();
						file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
						file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
						file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
						file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
						file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
						file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
						file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
						file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
						file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
						file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

						// 新文件标志
						file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
						// telType、telTime、videoTime
						file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
						file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
						file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

						// 缩略图信息
						file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
						file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

						// 文件上传信息
						file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
						file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
						file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
						file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
						file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
						file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
						file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

						fileList.add(file);
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 获取上传状态为4的文件列表，按上传结束时间倒序
	 * 
	 * @param username 用户
	 * @return 文件列表
	 */
	public ArrayList getCompletedUploads(String username) {
		// Returns the user's rows with uploadStatus 4, newest uploadEndTime first, with no folder
		// or videoTime test.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				String[] selectionArgs = {
					username
				};
				fileList = new ArrayList();
				// The status 4 is written into the SQL as a literal; only username is bound.
				String sqlQuery = "select * from localFileInfoTable where " +
						"username = ? and uploadStatus = 4 order by uploadEndTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						UploadFile file = new UploadFile();
						file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
						file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
						file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
						file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
						file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
						file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
						file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
						file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
						file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
						file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

						// 新文件标志
						file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
						// telType、telTime、videoTime
						file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
						file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
						file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

						// 缩略图信息
						file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
						file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

						// 文件上传信息
						file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
						file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
						file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
						file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
						file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
						file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
						file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

						fileList.add(file);
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 获取文件夹中的文件列表
	 * 
	 * @param username 用户
	 * @param folderId 文件夹ID
	 * @return 文件列表
	 */
	public ArrayList getFilesInFolder(String username, String folderId) {
		// Returns every row of the user in folderId, newest createTime first, with no videoTime
		// test.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				String[] selectionArgs = {
						username, folderId
				};
				fileList = new ArrayList();
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						UploadFile file = new UploadFile();
						file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
						file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
						file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
						file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
						file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
						file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
						file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
						file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
						file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
						file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

						// 新文件标志
						file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
						// telType、telTime、videoTime
						file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
						file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
						file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

						// 缩略图信息
						file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
						file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

						// 文件上传信息
						file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
						file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
						file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
						file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
						file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
						file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
						file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

						fileList.add(file);
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 按文件标签搜索文件
	 * 
	 * @param username 用户
	 * @param folderId 文件夹ID
	 * @param keyWord 关键字
	 * @return 文件列表
	 */
	public ArrayList searchFilesByTag(String username, String folderId, String keyWord) {
		// Tag version of searchFilesByName: the same %keyWord% pattern is matched against the tags
		// column instead of fileName.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				String[] selectionArgs = {
						username, folderId, "%" + keyWord + "%"
				};
				fileList = new ArrayList();
				// A row whose tags column is NULL never satisfies LIKE, so such files are left out
				// even for an empty keyword. updateFileDetails produces NULL tags when it is given
				// null.
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? and tags like ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						UploadFile file = new UploadFile();
						file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
						file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
						file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
						file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
						file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
						file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
						file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
						file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
						file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
						file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

						// 新文件标志
						file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
						// telType、telTime、videoTime
						file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
						file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
						file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

						// 缩略图信息
						file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
						file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

						// 文件上传信息
						file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
						file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
						file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
						file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
						file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
						file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
						file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

						fileList.add(file);
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 文件夹1001中是否有新文件
	 * 
	 * @param username 用户
	 * @return 是否有
	 */
	public boolean hasNewFile(String username) {
		// Returns true when the user has at least one row in folder 1001 whose newFile is 1, as
		// set through updateNewFlag.
		boolean result = false;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The folder id and the flag value are written into the SQL as literals; only
				// username is bound.
				String sqlQuery = "select fileId from localFileInfoTable where username = ? and folderId = 1001 and newFile = 1";
				String[] selectionArgs = {
					username
				};
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				// Only the count matters. The cursor and the database are closed on both branches.
				if ( cursor.getCount() > 0 ) {
					result = true;
					cursor.close();
					db.close();
				} else {
					result = false;
					cursor.close();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 在文件夹1003中按文件名搜索videoTime为1的文件
	 * 
	 * @param username 用户
	 * @param keyWord 关键词
	 * @return 文件列表
	 */
	public ArrayList searchVideosByName(String username, String keyWord) {
		// Name search limited to folder 1003, with the videoTime test applied in Java as in
		// getVideoFiles.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The folder id is bound as the text "1003", and the keyword gets the same %
				// wrapping as in searchFilesByName, so empty and null keywords behave the same
				// way.
				String[] selectionArgs = {
						username, "1003", "%" + keyWord + "%"
				};
				fileList = new ArrayList();
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? and fileName like ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						// Rows that match the name but have a videoTime other than 1 are skipped.
						if ( cursor.getInt(cursor.getColumnIndex("videoTime")) == 1 ) {
							UploadFile file = new UploadFile();
							file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
							file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
							file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
							file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
							file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
							file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
							file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
							file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
							file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
							file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

							// 新文件标志
							file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
							// telType、telTime、videoTime
							file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
							file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
							file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

							// 缩略图信息
							file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
							file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

							// 文件上传信息
							file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
							file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
							file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
							file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
							file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
							file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
							file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

							fileList.add(file);
						}
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 在文件夹1004中按文件名搜索videoTime为1的文件
	 * 
	 * @param username 用户
	 * @param keyWord 关键词
	 * @return 文件列表
	 */
	public ArrayList searchPhotosByName(String username, String keyWord) {
		// Name search limited to folder 1004. The Java test below again keeps only rows whose
		// videoTime is 1.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The folder id is bound as the text "1004", followed by the %-wrapped keyword.
				String[] selectionArgs = {
						username, "1004", "%" + keyWord + "%"
				};
				fileList = new ArrayList();
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? and fileName like ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						// Rows whose name matches but whose videoTime is not 1 are left out of the
						// list.
						if ( cursor.getInt(cursor.getColumnIndex("videoTime")) == 1 ) {
							UploadFile file = new UploadFile();
							file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
							file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
							file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
							file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
							file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
							file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
							file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
							file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
							file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
							file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

							// 新文件标志
							file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
							// telType、telTime、videoTime
							file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
							file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
							file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

							// 缩略图信息
							file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
							file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

							// 文件上传信息
							file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
							file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
							file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
							file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
							file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
							file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
							file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

							fileList.add(file);
						}
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 在文件夹1003中按标签搜索videoTime为1的文件
	 * 
	 * @param username 用户
	 * @param keyWord 关键词
	 * @return 文件列表
	 */
	public ArrayList searchVideosByTag(String username, String keyWord) {
		// Tag search limited to folder 1003, keeping rows with videoTime 1. Rows with NULL tags
		// never match.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The folder id is bound as the text "1003", and the keyword is wrapped in % as in
				// the other searches.
				String[] selectionArgs = {
						username, "1003", "%" + keyWord + "%"
				};
				fileList = new ArrayList();
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? and tags like ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						if ( cursor.getInt(cursor.getColumnIndex("videoTime")) == 1 ) {
							UploadFile file = new UploadFile();
							file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
							file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
							file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
							file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
							file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
							file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
							file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
							file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
							file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
							file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

							// 新文件标志
							file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
							// telType、telTime、videoTime
							file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
							file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
							file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

							// 缩略图信息
							file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
							file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

							// 文件上传信息
							file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
							file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
							file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
							file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
							file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
							file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
							file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

							fileList.add(file);
						}
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		return fileList;
	}

	/**
	 * 在文件夹1004中按标签搜索videoTime为1的文件
	 * 
	 * @param username 用户
	 * @param keyWord 关键词
	 * @return 文件列表
	 */
	public ArrayList searchPhotosByTag(String username, String keyWord) {
		// Tag search limited to folder 1004, with the same videoTime 1 test applied in Java.
		ArrayList fileList = null;
		if ( (username != null) && (username.length() > 0) ) {
			SQLiteDatabase db = openDatabase();
			if ( db != null ) {
				// The folder id is bound as the text "1004", and the keyword is wrapped in % on
				// both sides.
				String[] selectionArgs = {
						username, "1004", "%" + keyWord + "%"
				};
				fileList = new ArrayList();
				String sqlQuery = "select * from localFileInfoTable where username = ? and folderId = ? and tags like ? order by createTime desc";
				Cursor cursor = db.rawQuery(sqlQuery, selectionArgs);
				if ( cursor.moveToFirst() ) {
					do {
						// Only rows whose videoTime reads as 1 are turned into UploadFile objects;
						// the others are skipped.
						if ( cursor.getInt(cursor.getColumnIndex("videoTime")) == 1 ) {
							UploadFile file = new UploadFile();
							file.setUsername(cursor.getString(cursor.getColumnIndex("username")));
							file.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
							file.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
							file.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
							file.setFolderId(cursor.getString(cursor.getColumnIndex("folderId")));
							file.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
							file.setCloudPath(cursor.getString(cursor.getColumnIndex("cloudPath")));
							file.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
							file.setTags(cursor.getString(cursor.getColumnIndex("tags")));
							file.setReMark(cursor.getString(cursor.getColumnIndex("reMark")));

							// 新文件标志
							file.setNewFile(cursor.getInt(cursor.getColumnIndex("newFile")));
							// telType、telTime、videoTime
							file.setTelType(cursor.getInt(cursor.getColumnIndex("telType")));
							file.setTelTime(cursor.getInt(cursor.getColumnIndex("telTime")));
							file.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));

							// 缩略图信息
							file.setThumContent(cursor.getBlob(cursor.getColumnIndex("thumContent")));
							file.setThumExtend(cursor.getString(cursor.getColumnIndex("thumExtend")));

							// 文件上传信息
							file.setUploadFileVerify(cursor.getString(cursor.getColumnIndex("uploadFileVerify")));
							file.setUploadBlockCount(cursor.getInt(cursor.getColumnIndex("uploadBlockCount")));
							file.setUploadBlockSize(cursor.getLong(cursor.getColumnIndex("uploadBlockSize")));
							file.setUploadBlockNum(cursor.getInt(cursor.getColumnIndex("uploadBlockNum")));
							file.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
							file.setUploadStartTime(cursor.getLong(cursor.getColumnIndex("uploadStartTime")));
							file.setUploadEndTime(cursor.getLong(cursor.getColumnIndex("uploadEndTime")));

							fileList.add(file);
						}
					} while ( cursor.moveToNext() );
				}
				cursor.close();
				db.close();
			}
		}
		// Returns null only when the username is null or empty or the database could not be
		// opened; otherwise the list holds the matches, possibly none.
		return fileList;
	}

}
