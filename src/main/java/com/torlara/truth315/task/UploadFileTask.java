/*
 * Registers a local file for upload with the server and, if the server accepts it, starts the
 * transfer through TransferLauncher. doInBackground derives a verify code with Crypt2 from the
 * file's folder, name, current time and account. It then fills in the block count and progress
 * fields on uploadItem and posts the upload request. onPostExecute acts on the per-file result
 * code in the parsed reply. On a name clash, renameAndUpload renames the local file, regenerates
 * its id, updates LocalFileDao and starts a fresh UploadFileTask.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

public class UploadFileTask extends AsyncTask<Void, Void, HashMap> {
    private Context context;
    private LocalFileDao database;
    private MyApplication app;
    private UploadFile uploadItem;

    private String errorMessage;
    /**
     * Holds the transport or parser code when doInBackground returns null, so onPostExecute can
     * choose the toast.
     */
    private int resultCode;

    public UploadFileTask(Context context, UploadFile item) {
        this.context = context;
        this.uploadItem = item;
        database = LocalFileDao.getInstance(context);
        app = (MyApplication) context.getApplicationContext();
    }
    
    /** 遇到同名文件，则重命名本地文件，并重新按此文件上传 */
    private void renameAndUpload(UploadFile item) {
        // Inserts "(1)" before the last dot: "report.pdf" becomes "report(1).pdf", and a name
        // without a dot such as "notes" becomes "notes(1)". A second clash on "report(1).pdf"
        // gives "report(1)(1).pdf".
        String fileName = item.getFileName();
        int pos = fileName.lastIndexOf(".");
        String title = pos < 0 ? fileName : fileName.substring(0, pos);
        String postfix = pos < 0 ? "" : fileName.substring(pos);
        StringBuffer newName = new StringBuffer();
        newName.append(title).append("(1)").append(postfix);
        // 重命名本地文件
        String oriPath = item.getLocalPath();
        String newPath = oriPath.replace(fileName,
                newName.toString());
        File renameItem = new File(oriPath);
        // If the rename fails, nothing else changes: the item keeps its old name, path and id, and
        // only a toast is shown.
        if (renameItem.renameTo(new File(newPath))) {
            item.setLocalPath(newPath);
            item.setFileName(newName.toString());
            // 重新生成文件ID
            Crypt2 crypt = new Crypt2();
            // 文件所在的文件夹，不带文件名
            String folderStr = newPath.substring(0,
                    newPath.lastIndexOf("/") + 1);
            // The id is built from the folder with its trailing "/", the new name and the account.
            // Each is passed as bytes with a trailing NUL character, the same way doInBackground
            // builds its Crypt2 inputs.
            String fileId = new String(crypt.GenerateFileID(
                    (folderStr + "\0").getBytes(), (newName.toString() + "\0")
                            .getBytes(),
                    (app.getAccount() + "\0").getBytes()));
            // 更新数据库中的文件名、本地路径及文件ID
            database.updateFileNameLocalPathAndId(
                    app.getAccount(), uploadItem.getFileId(), newName.toString(),
                    newPath, fileId);
            // This runs after the database update because renameAndUpload is called with
            // uploadItem, the same object as item, and the update must still find the row by the
            // old id.
            item.setFileId(fileId);
            // 上传重命名后的文件
            new UploadFileTask(context, item).execute();
        } else {
            ToastUtil.showToast(context, "文件上传失败，请稍后再试");
        }
    }

    @Override
    protected HashMap doInBackground(Void... arg0) {
        // 获取传输参数
        long timeMillis = System.currentTimeMillis();
        // The same timestamp string feeds the verify code, and timeMillis is also stored as the
        // update time.
        String vertifyTime = TimeUtil.formatTime(timeMillis, "yyyyMMddHHmmss");
        int position = uploadItem.getLocalPath().lastIndexOf("/");
        // Keeps the trailing "/": "/sdcard/a/b.txt" gives "/sdcard/a/". A path without "/" gives
        // position -1 and an empty folder string.
        String folderPath = uploadItem.getLocalPath().substring(0, position + 1);
        Crypt2 crypt = new Crypt2();
        byte[] vertifyCodeBytes = crypt.getFileVertifyCode(
                (folderPath + "\0").getBytes(), (uploadItem.getFileName() + "\0")
                        .getBytes(), (vertifyTime + "\0").getBytes(),
                (app.getAccount() + "\0").getBytes());
        String vertifyCode = new String(vertifyCodeBytes);

        // 文件上传信息日志
        Log.i("Truth315", "文件夹：" + folderPath);
        Log.i("Truth315", "文件名：" + uploadItem.getFileName());
        Log.i("Truth315", "开始上传时间：" + vertifyTime);
        Log.i("Truth315", "用户名：" + app.getAccount());

        // The block count uses 204800-byte blocks rounded up: 1000000 bytes gives ceil(4.88) = 5
        // blocks; an empty file gives 0.
        long length = uploadItem.getFileSize();
        int chunkSize = 204800;
        // 计算上传因子，即文件按块划分的块数
        double factor = Math.ceil(length * 1.0 / chunkSize);

        uploadItem.setVerifyCode(vertifyCode);
        uploadItem.setBlockCount((int) factor);
        // Reset to -1 on the item before the request; on success updateUploadInfo stores the item
        // with these values.
        uploadItem.setTransferredSize(-1L);
        uploadItem.setBlockIndex(-1);
        uploadItem.setUpdateTime(timeMillis);

        // 向服务器发送上传请求
        HttpRequester requester = HttpRequester.getInstance(context);
        HashMap response = requester.postRequest(
                "http://uc.evidence-cloud.example:2013/Entrance.ashx",
                requester.uploadFile(uploadItem), 10000);
        resultCode = (Integer) response.get("code");
        if (resultCode != 0) {
            return null;
        } else {
            String jsonStr = (String) response.get("result");
            ResponseParser parser;
            try {
                parser = new ResponseParser(context);
                parser.parseJson(jsonStr);
                resultCode = parser.getResultCode();
                errorMessage = parser.getResultMessage();
                if (resultCode == 0) {
                    // Returns the per-file result map, whose own resultCode onPostExecute reads
                    // separately.
                    return parser.parseFileInfo();
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = 800;
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(HashMap result) {
        super.onPostExecute(result);
        if (result != null) {
            // This local resultCode is the per-file code from the reply map and hides the field,
            // which is used only when result is null.
            int resultCode = (Integer) result.get("resultCode");
            errorMessage = (String) result.get("errorMsg");
            // 0 saves the transfer fields to the database and then starts the upload. 1 means the
            // file is already uploaded. -1 takes the rename-and-retry path, and any other code
            // shows the server's errorMsg.
            if (resultCode == 0) {
                app.setAutoLogin(true);
                database.updateUploadInfo(app.getAccount(), uploadItem.getFileId(),
                    uploadItem);
                TransferLauncher.startUpload(context, uploadItem);
                ToastUtil.showToast(context, "文件开始上传");
            } else if (resultCode == 1) {
                ToastUtil.showToast(context, "文件已经成功上传");
            } else if (resultCode == -1) {
                renameAndUpload(uploadItem);
            } else {
                ToastUtil.showToast(context, errorMessage);
            }
        } else {
            switch (resultCode) {
            case -1:
                ToastUtil.showLongToast(context, errorMessage);
                break;
            case 300:
                ToastUtil.showLongToast(context,
                        R.string.server_status_error_msg);
                break;
            case 400:
                ToastUtil.showLongToast(context, R.string.network_error_msg);
                break;
            case 500:
                ToastUtil.showLongToast(context, R.string.not_in_working_time);
                break;
            case 600:
                ToastUtil.showLongToast(context, R.string.session_error_msg);
                break;
            case 700:
                ToastUtil.showLongToast(context, R.string.space_not_enough_msg);
                break;
            case 800:
                ToastUtil.showLongToast(context, R.string.json_error_msg);
                break;
            default:
                ToastUtil.showLongToast(context, errorMessage);
                break;
            }
        }
    }
}
