/*
 * Static helpers that turn user actions on transfers into explicit Intents. Single-file actions
 * put a CloudFile or UploadFile under "file", and batch actions put the list under "file_list".
 * Each adds an "action" string that the target service reads to decide what to do, and the intent
 * then goes to startService(). The download and upload batch methods share action strings, so only
 * the target service class tells them apart.
 */
package com.torlara.truth315.httpmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.service.DownloadService;
import com.torlara.truth315.service.UploadService;
import com.torlara.truth315.ui.activity.CloudFileEditActivity;

import java.util.ArrayList;

/**
 * 传输启动器
 * <p/>
 * 封装Service启动的Intent创建细节。
 */
public class TransferLauncher {

    /**
     * 启动文件编辑页面
     */
    public static void startEditActivity(Activity activity, CloudFile file,
                                         int position) {
        // Opened with request code 100, so the calling activity's onActivityResult() receives 100
        // when the edit screen returns. position is sent as an extra next to the file.
        Intent intent = new Intent(activity, CloudFileEditActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 100);
    }

    // ==================== 单条操作 ====================

    /**
     * 启动单个下载
     */
    public static void startDownload(Context context, CloudFile file) {
        // Targets DownloadService by class. The "action" extra, not the intent's own action,
        // carries the command.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("file", file);
        intent.putExtra("action", "truth315.action.start_download");
        context.startService(intent);
    }

    /**
     * 暂停单个下载
     */
    public static void pauseDownload(Context context, CloudFile file) {
        // Pause and delete differ from start only in the action string; the same file object
        // identifies the transfer.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("file", file);
        intent.putExtra("action", "truth315.action.pause_download");
        context.startService(intent);
    }

    /**
     * 删除单个下载
     */
    public static void deleteDownload(Context context, CloudFile file) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("file", file);
        intent.putExtra("action", "truth315.action.delete_download");
        context.startService(intent);
    }

    /**
     * 启动单个上传
     */
    public static void startUpload(Context context, UploadFile file) {
        // Upload commands go to UploadService in the same shape as download commands: "file" plus
        // an "action" string.
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("file", file);
        intent.putExtra("action", "truth315.action.start_upload");
        context.startService(intent);
    }

    /**
     * 暂停单个上传
     */
    public static void pauseUpload(Context context, UploadFile file) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("file", file);
        intent.putExtra("action", "truth315.action.pause_upload");
        context.startService(intent);
    }

    /**
     * 删除单个上传
     */
    public static void deleteUpload(Context context, UploadFile file) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("file", file);
        intent.putExtra("action", "truth315.action.delete_upload");
        context.startService(intent);
    }

    // ==================== 批量操作 ====================

    /**
     * 批量开始下载
     */
    public static void batchStartDownloads(Context context, ArrayList list) {
        // The list is attached as a Serializable extra, so its elements must be serializable for
        // the intent to be delivered.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("file_list", list);
        intent.putExtra("action", "truth315.action.batchStart");
        context.startService(intent);
    }

    /**
     * 批量暂停下载
     */
    public static void batchPauseDownloads(Context context, ArrayList list) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("file_list", list);
        intent.putExtra("action", "truth315.action.batchPause");
        context.startService(intent);
    }

    /**
     * 批量删除下载
     */
    public static void batchDeleteDownloads(Context context, ArrayList list) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("file_list", list);
        intent.putExtra("action", "truth315.action.batchDelete");
        context.startService(intent);
    }

    /**
     * 批量开始上传
     */
    public static void batchStartUploads(Context context, ArrayList list) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("file_list", list);
        // Uses the same action string as batchStartDownloads(); only the target class differs.
        intent.putExtra("action", "truth315.action.batchStart");
        context.startService(intent);
    }

    /**
     * 批量暂停上传
     */
    public static void batchPauseUploads(Context context, ArrayList list) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("file_list", list);
        intent.putExtra("action", "truth315.action.batchPause");
        context.startService(intent);
    }

    /**
     * 批量取消上传
     */
    public static void batchCancelUploads(Context context, ArrayList list) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("file_list", list);
        // batchCancel exists only for uploads. Downloads offer start, pause and delete batches,
        // while uploads also have a separate cancel next to pause.
        intent.putExtra("action", "truth315.action.batchCancel");
        context.startService(intent);
    }

    /**
     * 批量删除上传
     */
    public static void batchDeleteUploads(Context context, ArrayList list) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("file_list", list);
        intent.putExtra("action", "truth315.action.batchDelete");
        context.startService(intent);
    }
}
