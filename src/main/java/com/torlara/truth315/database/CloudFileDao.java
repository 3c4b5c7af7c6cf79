/*
 * Reads and writes download records in the SQLite table cloudFileInfoTable, where each row belongs
 * to a username and a fileId. Most methods open a new connection through openReadableDatabase, run
 * one statement, close the connection and report the outcome as a boolean or a sentinel number
 * instead of throwing. hasCloudFileTable and insertFileRecords instead work on a database that the
 * caller passes in and leave it open, which lets DatabaseHelper.onUpgrade use them while it
 * migrates data. Rows move between downloadStatus values: pauseDownloads sets 1 and 2 to 3,
 * getDownloadingFiles lists 1, 2, 3 and 5, and getFinishedDownloads lists 4.
 */
package com.torlara.truth315.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.CloudFileRecord;

import java.util.ArrayList;

public class CloudFileDao {
    /**
     * Keeps the Context from the first getInstance call for the whole process, and every database
     * helper this class creates is built from it.
     */
    private static CloudFileDao instance = null;
    private Context context;
    
    private CloudFileDao(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * Synchronized so that two threads making the first call at the same moment still end up with
     * one instance. The context passed on any later call is ignored.
     */
    public static synchronized CloudFileDao getInstance(Context context) {
        if (instance == null) {
            instance = new CloudFileDao(context);
        }
        return instance;
    }
    
    /**
     * 以可读方式打开数据库
     * 
     * @return 数据库实例
     */
    private SQLiteDatabase openReadableDatabase() {
        // Builds a new DatabaseHelper on every call, so onCreate or onUpgrade runs on the first
        // open if needed. The write methods also use this connection. getReadableDatabase normally
        // returns the same writable database as getWritableDatabase and falls back to read-only
        // only when the file cannot be opened for writing, in which case the later write throws
        // and the caller returns false. If the open itself throws, the method returns null, and
        // every caller treats null as failure.
        SQLiteDatabase database = null;
        try {
            database = new DatabaseHelper(context).getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }
    
    /**
     * 检查数据库中是否存在表cloudFileInfoTable
     * 
     * @param db 数据库实例
     * @return 存在返回true，不存在返回false
     */
    public boolean hasCloudFileTable(SQLiteDatabase db) {
        // count(*) on sqlite_master always returns exactly one row, so the first branch normally
        // runs and the count decides the result: 1 means the table exists, 0 means it does not. A
        // null db returns false. The database belongs to the caller and is not closed here.
        boolean hasTable = false;
        int count = 0;
        if (null != db) {
            Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type = 'table' and name = 'cloudFileInfoTable'", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                if (count > 0) {
                    hasTable = true;
                } else {
                    hasTable = false;
                }
                cursor.close();
                cursor = null;
            } else {
                hasTable = false;
                cursor.close();
                cursor = null;
            }
        }
        return hasTable;
    }
    
    /**
     * 批量插入文件信息
     * 
     * @param db 数据库实例
     * @param fileInfos 文件信息列表
     * @return 插入成功返回true，失败返回false
     */
    public boolean insertFileRecords(SQLiteDatabase db, ArrayList<CloudFileRecord> fileInfos) {
        // Inserts into the caller's database and leaves it open. A null db or a null list returns
        // false. insertSuccess is set to true before the loop, so an empty list returns true. If
        // one insert throws, the loop stops and the method returns false, and rows inserted before
        // the failure are not removed by this method.
        boolean insertSuccess = false;
        do {
            // 数据库为null
            if (null == db) {
                break;
            }
            // 需要插入的文件列表为null
            if (null == fileInfos) {
                break;
            }
            
            try {
                insertSuccess = true;
                for (CloudFileRecord cfr : fileInfos) {
                    // The ninth bound value, for evidenceTime, is the constant 0 and not a value
                    // taken from the record, so every row written by this method stores 0 there.
                    // The other twenty values follow the column list in order.
                    db.execSQL("insert into cloudFileInfoTable(username, fileName, fileSize, fileId, folderId, cloudPath, downloadSavePath, saveTime, evidenceTime, tags, reMark, evidenceNum, thumContent, thumExtend, downloadFileVerify, downloadBlockCount, downloadBlockSize, downloadBlockNum, downloadStatus, downloadStartTime, downloadEndTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
                            new Object[] {cfr.getUsername(), 
                                          cfr.getFileName(), 
                                          cfr.getFileSize(), 
                                          cfr.getFileId(), 
                                          cfr.getFolderId(), 
                                          cfr.getCloudPath(), 
                                          cfr.getDownloadSavePath(), 
                                          cfr.getSaveTime(), 
                                          0, 
                                          cfr.getTags(), 
                                          cfr.getReMark(), 
                                          cfr.getEvidenceNum(), 
                                          cfr.getThumContent(),
                                          cfr.getThumExtend(), 
                                          cfr.getDownloadFileVerify(),
                                          cfr.getDownloadBlockCount(),
                                          cfr.getDownloadBlockSize(),
                                          cfr.getDownloadBlockNum(),
                                          cfr.getDownloadStatus(),
                                          cfr.getDownloadStartTime(),
                                          cfr.getDownloadEndTime()
                                         });
                }
            } catch (Exception e) {
                e.printStackTrace();
                insertSuccess = false;
            }
            
        } while (false);
        return insertSuccess;
    }
    
    /**
     * 插入下载记录到表cloudFileInfoTable
     * 
     * @param fileInfo 下载文件信息
     * @return 插入成功返回true，失败返回false
     */
    public boolean insertFileInfo(CloudFile fileInfo) {
        // Always adds a new row. Neither this method nor the schema checks for an existing row
        // with the same username and fileId, so calling it twice for one file creates two rows.
        // fileInfo must not be null, because its getters run before the try block. The connection
        // is closed on both the success path and the failure path.
        boolean insertSuccess = false;
        
        do {
            
            SQLiteDatabase db = openReadableDatabase();
            // 数据库为null
            if (null == db) {
                break;
            }
            
            Object[] bindArgs = { 
                    fileInfo.getUsername(), 
                    fileInfo.getFileName(), 
                    fileInfo.getFileSize(), 
                    fileInfo.getFileId(), 
                    fileInfo.getFolderId(), 
                    fileInfo.getCloudPath(),
                    fileInfo.getDownloadSavePath(),
                    fileInfo.getSaveTime(),
                    fileInfo.getEvidenceTime(),
                    fileInfo.getTags(),
                    fileInfo.getReMark(),
                    fileInfo.getEvidenceNum(),
                    fileInfo.getThumContent(),
                    fileInfo.getThumExtend(),
                    fileInfo.getDownloadFileVerify(),
                    fileInfo.getDownloadBlockCount(),
                    fileInfo.getDownloadBlockSize(),
                    fileInfo.getDownloadBlockNum(),
                    fileInfo.getDownloadStatus(),
                    fileInfo.getDownloadStartTime(),
                    fileInfo.getDownloadEndTime()
                    };
            
            try {
                db.execSQL("insert into cloudFileInfoTable(username, fileName, fileSize, fileId, folderId, cloudPath, downloadSavePath, saveTime, evidenceTime, tags, reMark, evidenceNum, thumContent, thumExtend, downloadFileVerify, downloadBlockCount, downloadBlockSize, downloadBlockNum, downloadStatus, downloadStartTime, downloadEndTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
                db.close();
                insertSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                insertSuccess = false;
            } 
            
        } while (false);
        return insertSuccess;
    }
    
    /**
     * 暂停指定用户所有状态为1、2的下载项（状态置为3）
     * 
     * @param username 用户名
     * @return 更新成功返回true，失败返回false
     */
    public boolean pauseDownloads(String username) {
        // Only rows with status 1 or 2 change to 3, so rows with status 3, 4 or 5 are left as they
        // are. The method returns true whenever the statement runs, even if no row matched,
        // because execSQL does not report how many rows it changed. A null or empty username
        // returns false without opening the database.
        boolean updateSuccess = false;
        
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            Object[] bindArgs = {3, username};
            
            try {
                db.execSQL("update cloudFileInfoTable set downloadStatus = ? where username = ? and downloadStatus in(1,2)", bindArgs);
                db.close();
                updateSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                updateSuccess = false;
            }
            
        } while (false);
        
        return updateSuccess;
    }
    
    /**
     * 删除文件记录
     * 
     * @param username 用户名
     * @param fileId 文件ID
     * @return 删除成功返回true，失败返回false
     */
    public boolean deleteFileInfo(String username, String fileId) {
        // Deletes every row that matches both keys, including any duplicates left by
        // insertFileInfo, and returns true even when nothing matched. A null fileId matches no
        // row, because an SQL comparison with NULL is never true.
        boolean deleteSuccess = false;
        
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            Object[] bindArgs = {username, fileId};
            
            try {
                db.execSQL("delete from cloudFileInfoTable where username = ? and fileId = ?", bindArgs);
                db.close();
                deleteSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                deleteSuccess = false;
            }
            
        } while (false);
        
        return deleteSuccess;
    }
    
    /**
     * 更新下载项状态
     * 
     * @param username 用户名
     * @param fileId 文件ID
     * @param downloadStatus 下载状态
     * @return 更新成功返回true，失败返回false
     */
    public synchronized boolean updateDownloadStatus(String username, String fileId, int downloadStatus) {
        // The method is synchronized on the singleton, so it only waits for other calls of this
        // same method. The other methods can still run at the same time. It changes only
        // downloadStatus and returns true even if no row matched.
        boolean updateSuccess = false;
        
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            Object[] bindArgs = {downloadStatus, username, fileId};
            
            try {
                db.execSQL("update cloudFileInfoTable set downloadStatus = ? where username = ? and fileId = ?", bindArgs);
                db.close();
                updateSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                updateSuccess = false;
            }
            
        } while (false);
        
        return updateSuccess;
    }
    
    /**
     * 更新下载信息（含下载状态）
     * 
     * @param username 用户名
     * @param fileId 文件ID
     * @param fileInfo 文件下载信息
     * @return 更新成功返回true，失败返回false
     */
    public boolean updateDownloadInfo(String username, String fileId, CloudFile fileInfo) {
        // Writes the seven download fields, downloadStatus included, to every row matching
        // username and fileId. updateDownloadProgress writes the same fields except
        // downloadStatus. fileInfo must not be null, because its getters run before the try block.
        boolean updateSuccess = false;
        
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            Object[] bindArgs = {fileInfo.getDownloadFileVerify(), fileInfo.getDownloadBlockCount(), fileInfo.getDownloadBlockSize(), 
                    fileInfo.getDownloadBlockNum(), fileInfo.getDownloadStatus(), fileInfo.getDownloadStartTime(), fileInfo.getDownloadEndTime(), username, fileId};
            
            try {
                db.execSQL("update cloudFileInfoTable set downloadFileVerify = ?, downloadBlockCount = ?, downloadBlockSize = ?, downloadBlockNum = ?, downloadStatus = ?, downloadStartTime = ?, downloadEndTime = ? where username = ? and fileId = ?", bindArgs);
                db.close();
                updateSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                updateSuccess = false;
            }
            
        } while (false);
        
        return updateSuccess;
    }
    
    /**
     * 更新文件元信息
     * 
     * @param username 用户名
     * @param fileId 文件ID
     * @param fileName 文件名
     * @param tags 标签
     * @param reMark 备注
     * @return 更新成功返回true，失败返回false
     */
    public boolean updateFileMeta(String username, String fileId, String fileName, 
            String tags, String reMark) {
        // All three values are written exactly as given, so a null tags or reMark stores NULL.
        // fileName is declared not null in the schema, so a null fileName makes execSQL throw and
        // the method returns false.
        boolean updateSuccess = false;
        
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            Object[] bindArgs = {fileName, tags, reMark, username, fileId};
            
            try {
                db.execSQL("update cloudFileInfoTable set fileName = ?, tags = ?, reMark = ? where username = ? and fileId = ?", bindArgs);
                db.close();
                updateSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                updateSuccess = false;
            }
            
        } while (false);
        
        return updateSuccess;
    }
    
    /**
     * 获取指定下载文件的下载状态
     * 
     * @param username 用户名
     * @param fileId 文件ID
     * @return 下载状态；-1：查询失败；-2：没有记录
     */
    public int getDownloadStatus(String username, String fileId) {
        // There are three kinds of result. -1 means the username was null or empty or the database
        // could not be opened. -2 means no row matched. Any other value is the stored status. When
        // duplicate rows exist, ordering by saveTime desc and reading the first row returns the
        // status of the row saved most recently.
        int status = -1;
        
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            String[] selectionArgs = {username, fileId};
            
            Cursor cursor = db.rawQuery("select downloadStatus from cloudFileInfoTable where username = ? and fileId = ? order by saveTime desc", selectionArgs);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("downloadStatus");
                status = cursor.getInt(columnIndex);
                // 关闭查询游标
                cursor.close();
                cursor = null;
                
                db.close();
            } else {
                cursor.close();
                cursor = null;
                db.close();
                status = -2;
            }
            
        } while (false);
        
        return status;
    }
    
    /**
     * 获取下载状态为1、2、3、5的文件列表
     * 
     * @param username 用户名
     * @return 文件信息列表，null为错误
     */
    public ArrayList<CloudFile> getDownloadingFiles(String username) {
        // Returns null when the username is null or empty or the database cannot be opened. It
        // returns an empty list when no row has status 1, 2, 3 or 5, and otherwise returns those
        // rows with the most recently started first.
        ArrayList<CloudFile> fileList = null;
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            String[] selectionArgs = {username};
            
            CloudFile fileInfo = null;
            // 文件列表
            fileList = new ArrayList<CloudFile>();
            Cursor cursor = db.rawQuery("select * from cloudFileInfoTable where username = ? and downloadStatus in(1,2,3,5) order by downloadStartTime desc", selectionArgs);
            // 遍历查询结果
            if (cursor.moveToFirst()) {
                do {
                    int columnIndex = 0;
                    fileInfo = new CloudFile();
                    // Each column is looked up by name, so the order that select * returns does
                    // not matter. A renamed column would make getColumnIndex return -1 and the
                    // read would fail.
                    columnIndex = cursor.getColumnIndex("username");
                    fileInfo.setUsername(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("fileName");
                    fileInfo.setFileName(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("fileSize");
                    fileInfo.setFileSize(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("fileId");
                    fileInfo.setFileId(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("folderId");
                    fileInfo.setFolderId(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("cloudPath");
                    fileInfo.setCloudPath(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadSavePath");
                    fileInfo.setDownloadSavePath(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("saveTime");
                    fileInfo.setSaveTime(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("evidenceTime");
                    fileInfo.setEvidenceTime(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("tags");
                    fileInfo.setTags(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("reMark");
                    fileInfo.setReMark(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("evidenceNum");
                    fileInfo.setEvidenceNum(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("thumContent");
                    fileInfo.setThumContent(cursor.getBlob(columnIndex));
                    columnIndex = cursor.getColumnIndex("thumExtend");
                    fileInfo.setThumExtend(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadFileVerify");
                    fileInfo.setDownloadFileVerify(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadBlockCount");
                    fileInfo.setDownloadBlockCount(cursor.getInt(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadBlockSize");
                    fileInfo.setDownloadBlockSize(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadBlockNum");
                    fileInfo.setDownloadBlockNum(cursor.getInt(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadStatus");
                    fileInfo.setDownloadStatus(cursor.getInt(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadStartTime");
                    fileInfo.setDownloadStartTime(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadEndTime");
                    fileInfo.setDownloadEndTime(cursor.getLong(columnIndex));
                    
                    // 将查询出来的文件信息放入数组
                    fileList.add(fileInfo);
                } while(cursor.moveToNext());
            }
            // 关闭查询游标
            cursor.close();
            cursor = null;
            
            // The cursor is closed before the connection. This method closes the connection it
            // opened, as every method that uses openReadableDatabase does.
            db.close();
            
        } while (false);
        
        return fileList;
    }
    
    /**
     * 更新下载进度
     * 
     * @param username 用户名
     * @param fileId 文件ID
     * @param fileInfo 文件下载信息
     * @return 更新成功返回true，失败返回false
     */
    public boolean updateDownloadProgress(String username, String fileId, CloudFile fileInfo) {
        // Same statement shape as updateDownloadInfo but without downloadStatus, so progress
        // updates never change a row's status. For example, a row paused to 3 stays at 3.
        boolean updateSuccess = false;
        
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            Object[] bindArgs = {fileInfo.getDownloadFileVerify(), fileInfo.getDownloadBlockCount(), fileInfo.getDownloadBlockSize(), 
                    fileInfo.getDownloadBlockNum(), fileInfo.getDownloadStartTime(), fileInfo.getDownloadEndTime(), username, fileId};
            
            try {
                db.execSQL("update cloudFileInfoTable set downloadFileVerify = ?, downloadBlockCount = ?, downloadBlockSize = ?, downloadBlockNum = ?, downloadStartTime = ?, downloadEndTime = ? where username = ? and fileId = ?", bindArgs);
                db.close();
                updateSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                updateSuccess = false;
            }
            
        } while (false);
        
        return updateSuccess;
    }
    
    /**
     * 获取下载状态为4的文件列表
     * 
     * @param username 用户名
     * @return 文件信息列表，null为错误
     */
    public ArrayList<CloudFile> getFinishedDownloads(String username) {
        // Uses the same null and empty-list rules as getDownloadingFiles, but selects only status
        // 4 rows and orders them by downloadEndTime, newest finished first.
        ArrayList<CloudFile> fileList = null;
        do {
            if (null == username || username.length() <= 0) {
                break;
            }
            
            SQLiteDatabase db = openReadableDatabase();
            if (null == db) {
                break;
            }
            
            String[] selectionArgs = {username};
            
            CloudFile fileInfo = null;
            // 文件列表
            fileList = new ArrayList<CloudFile>();
            Cursor cursor = db.rawQuery("select * from cloudFileInfoTable where username = ? and downloadStatus = 4 order by downloadEndTime desc", selectionArgs);
            // 遍历查询结果
            if (cursor.moveToFirst()) {
                do {
                    int columnIndex = 0;
                    fileInfo = new CloudFile();
                    columnIndex = cursor.getColumnIndex("username");
                    fileInfo.setUsername(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("fileName");
                    fileInfo.setFileName(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("fileSize");
                    fileInfo.setFileSize(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("fileId");
                    fileInfo.setFileId(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("folderId");
                    fileInfo.setFolderId(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("cloudPath");
                    fileInfo.setCloudPath(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadSavePath");
                    fileInfo.setDownloadSavePath(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("saveTime");
                    fileInfo.setSaveTime(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("evidenceTime");
                    fileInfo.setEvidenceTime(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("tags");
                    fileInfo.setTags(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("reMark");
                    fileInfo.setReMark(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("evidenceNum");
                    fileInfo.setEvidenceNum(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("thumContent");
                    fileInfo.setThumContent(cursor.getBlob(columnIndex));
                    columnIndex = cursor.getColumnIndex("thumExtend");
                    fileInfo.setThumExtend(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadFileVerify");
                    fileInfo.setDownloadFileVerify(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadBlockCount");
                    fileInfo.setDownloadBlockCount(cursor.getInt(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadBlockSize");
                    fileInfo.setDownloadBlockSize(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadBlockNum");
                    fileInfo.setDownloadBlockNum(cursor.getInt(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadStatus");
                    fileInfo.setDownloadStatus(cursor.getInt(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadStartTime");
                    fileInfo.setDownloadStartTime(cursor.getLong(columnIndex));
                    columnIndex = cursor.getColumnIndex("downloadEndTime");
                    fileInfo.setDownloadEndTime(cursor.getLong(columnIndex));
                    
                    // 将查询出来的文件信息放入数组
                    fileList.add(fileInfo);
                } while(cursor.moveToNext());
            }
            // 关闭查询游标
            cursor.close();
            cursor = null;
            
            db.close();
            
        } while (false);
        
        return fileList;
    }
    
}
