/*
 * Opens the SQLite file truth315.db at schema version 2. On a new install, onCreate builds five
 * tables. On an older database, onUpgrade creates the local and cloud file tables if they are
 * missing, gathers records through FileInfoLoader, drops fileInfoTable and writes the gathered
 * records into the new tables through the two DAOs. During the upgrade every step runs on the db
 * argument passed to onUpgrade, not on a separate connection.
 */
package com.torlara.truth315.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlara.truth315.model.CloudFileRecord;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    
    public DatabaseHelper(Context context) {
        // Raising the version number makes SQLiteOpenHelper call onUpgrade on the next open of an
        // existing file, while new installs go straight to onCreate.
        super(context, "truth315.db", null, 2);
        this.context = context;
    }
    
    /**
     * 创建用户信息表(userInfoTable)
     * 
     * @param db 数据库实例
     */
    private void createUserInfoTable(SQLiteDatabase db) {
        db.execSQL("create table userInfoTable(_id integer primary key autoincrement, username text not null, password text not null, nickname text, portrait BLOB, userGrade integer, coin integer, leftTime integer, availableRoom long, totalRoom long, sessionId text, maxFileSize long, cameraFreq integer, maxVideoLen integer, uploadIP text, uploadPort integer, diagnosisURL text, timeout integer, rememberPassword integer, autoLogin integer, onlyWifi integer, maxTaskNumber integer, cacheSize long, shotInStatusBar integer, recordWhenAnswer integer, setGesture integer, gesture text, sex integer, dateOfBirth text, job text, location text, lastLoginTime long, unsendSug text, sign integer, bindedEmail text, bindedMobile text)");
    }
    
    /**
     * 创建本地文件信息表（localFileInfoTable）
     * 
     * @param db 数据库实例
     */
    private void createLocalFileTable(SQLiteDatabase db) {
        db.execSQL("create table localFileInfoTable(_id integer primary key autoincrement, username text not null, fileName text not null, fileSize long not null, fileId text not null, folderId text not null, localPath text, cloudPath text, createTime long not null, tags text, reMark text, newFile integer, telType integer, telTime integer, videoTime integer, thumContent BLOB, thumExtend text, uploadFileVerify text, uploadBlockCount integer, uploadBlockSize long, uploadBlockNum integer, uploadStatus integer, uploadStartTime long, uploadEndTime long)");
    }
    
    /**
     * 创建下载文件信息表（cloudFileInfoTable）
     * 
     * @param db 数据库实例
     */
    private void createCloudFileTable(SQLiteDatabase db) {
        db.execSQL("create table cloudFileInfoTable(_id integer primary key autoincrement, username text not null, fileName text not null, fileSize long not null, fileId text not null, folderId text not null, cloudPath text, downloadSavePath text, saveTime long not null, evidenceTime long, tags text, reMark text, evidenceNum text, thumContent BLOB, thumExtend text, downloadFileVerify text, downloadBlockCount integer, downloadBlockSize long, downloadBlockNum integer, downloadStatus integer, downloadStartTime long, downloadEndTime long)");
    }
    
    /**
     * 创建用户标签表（userTagsTable）
     * 
     * @param db 数据库实例
     */
    private void createUserTagsTable(SQLiteDatabase db) {
        db.execSQL("create table userTagsTable(_id integer primary key autoincrement, username text not null, tag text, usedTimes integer, timestamp long)");
    }
    
    /**
     * 创建消息表（messageTable）
     * 
     * @param db 数据库实例
     */
    private void createMessageTable(SQLiteDatabase db) {
        db.execSQL("create table messageTable(_id integer primary key autoincrement, username text not null, message text not null, messageType integer not null, timestamp long, isRead integer)");
    }
    
    /**
     * Runs only when truth315.db does not exist yet. userInfoTable, userTagsTable and messageTable
     * are created only here, so onUpgrade leaves those tables as they already are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        // 创建用户信息表
        createUserInfoTable(db);
        
        // 创建本地文件信息表（localFileInfoTable）
        createLocalFileTable(db);
        
        // 创建下载文件信息表（cloudFileInfoTable）
        createCloudFileTable(db);
        
        // 创建用户标签表
        createUserTagsTable(db);
        
        // 创建消息表
        createMessageTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {        

        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the
        // requested one, so this test passes on every upgrade.
        if (oldVersion < newVersion) {
            FileInfoLoader fileLoader = FileInfoLoader.getInstance(context);
            LocalFileDao localFileDao = LocalFileDao.getInstance(context);
            CloudFileDao cloudFileDao = CloudFileDao.getInstance(context);
            
            // Each existence check comes before its create call so that a table already present
            // does not make create table throw and stop the upgrade.
            if (!localFileDao.tableExists(db)) {
                // 创建本地文件信息表
                createLocalFileTable(db);
            }
            if (!cloudFileDao.hasCloudFileTable(db)) {
                // 创建下载文件信息表
                createCloudFileTable(db);
            }
            
            // 查询本地文件信息
            ArrayList localFiles = fileLoader.queryLocalFiles(db);
            // 查询已经下载文件信息
            ArrayList<CloudFileRecord> downloads = fileLoader.queryDownloadedFiles(db);
            
            // 删除原文件信息表
            db.execSQL("DROP TABLE IF EXISTS fileInfoTable");
            
            // 将本地文件和网盘文件信息插入各自的数据表
            localFileDao.insertAll(db, localFiles);
            // Both lists were gathered before the DROP statement ran, so the records survive the
            // table being removed. Rows written by insertFileRecords get evidenceTime 0.
            cloudFileDao.insertFileRecords(db, downloads);
        }
    }

}
