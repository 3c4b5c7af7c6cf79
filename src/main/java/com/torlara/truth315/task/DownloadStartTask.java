/*
 * Asks the server to prepare a cloud file for download, then on the UI thread sets up a local
 * destination, records the file in the database and hands it to DownloadService. doInBackground
 * only talks to the network and leaves its outcome in resultCode and errorMessage. When the
 * returned map is null, onPostExecute reads those fields and shows a matching toast. Otherwise the
 * map supplies the upload start time and the verify code, which are copied onto downloadItem
 * before it is saved.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.service.DownloadService;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DownloadStartTask extends AsyncTask<Void, Void, HashMap> {
    private CloudFileDao database;
    private Context context;
    private CloudFile downloadItem;
    private MyApplication app;
    
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these two calls in
     * order, so no locking is used.
     */
    private String  errorMessage;
    private int     resultCode;
    
    public DownloadStartTask(Context context, CloudFile item) {
        this.context = context;
        this.downloadItem = item;
        database = CloudFileDao.getInstance(context);
        app = (MyApplication) context.getApplicationContext();
    }
    
    /**
     * Maps a caseType code to a subfolder under external storage; for example "1003" gives
     * ".../truth315/download/photo". An unknown code leaves only the base path ending in "/".
     * caseType must be non-null because equals is called on it.
     */
    private String getSavePath(String caseType) {
        StringBuffer savePath = new StringBuffer();
        savePath.append(Environment.getExternalStorageDirectory() + "/truth315/download/");
        if (caseType.equals("1001"))
            savePath.append("tel");
        else if (caseType.equals("1002"))
            savePath.append("record");
        else if (caseType.equals("1003"))
            savePath.append("photo");
        else if (caseType.equals("1004"))
            savePath.append("mobile_video");
        else if (caseType.equals("1005"))
            savePath.append("screen");
        else if (caseType.equals("1006"))
            savePath.append("pc_video");
        else if (caseType.equals("1007"))
            savePath.append("file");
        else if (caseType.equals("1008"))
            savePath.append("web");
        else if (caseType.equals("1009"))
            savePath.append("sms");
        else if (caseType.equals("1010"))
            savePath.append("email");
        
        return savePath.toString();
    }

    /**
     * Appending the separator makes the prefix test stop at a folder boundary, so a sibling such
     * as "tel2" does not pass for folder "tel". Canonical paths also resolve ".." in the file
     * name, so "../x" lands outside and returns false. An IOException also counts as outside.
     */
    private boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected HashMap doInBackground(Void... arg0) {
        HttpRequester requester = HttpRequester.getInstance(context);
        HashMap response = requester.postRequest(
                "http://uc.evidence-cloud.example:2013/Entrance.ashx", requester.downloadFile(
                        downloadItem.getFileId(), downloadItem.getCaseType(), downloadItem.getCloudPath(),
                        downloadItem.getFileName()), 10000);
        // Kept in the field so onPostExecute can pick the toast even though null is returned.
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
                    return parser.parseDownFileInfo();
                } else {
                    return null;
                }
            } catch (Exception e) {
                // 800 marks a parse failure, which onPostExecute maps to the JSON error message.
                resultCode = 800;
                e.printStackTrace();
                return null;
            }
        }
    }
    
    @Override
    protected void onPostExecute(HashMap result) {
        super.onPostExecute(result);
        if (result != null) {
            app.setLoggedIn(true);
            // 创建用于存放下载文件的文件夹
            File folder = new File(getSavePath(downloadItem.getCaseType()));
            if (!folder.exists())
                folder.mkdirs();

            File target = new File(folder, downloadItem.getFileName());
            // Stops before any database write or service start if the file name would resolve
            // outside the case folder.
            if (!isInsideFolder(folder, target)) {
                ToastUtil.showToast(context, "文件下载失败，请稍后再试");
                return;
            }

            // The block count uses 204800-byte blocks rounded up: 500000 bytes gives 500000/204800
            // ≈ 2.44, so 3 blocks; an empty file gives 0.
            long length = downloadItem.getFileSize();
            int chunkSize = 204800;
            // 计算下载因子，即文件按块划分的块数
            double factor = Math.ceil(length * 1.0 / chunkSize);

            downloadItem.setAccount(app.getAccount());
            // Joined with "/" onto the absolute folder path, which is the same location target
            // points to.
            downloadItem.setLocalPath(folder.getAbsolutePath() + "/"
                    + downloadItem.getFileName());
            downloadItem.setUploadStartTime(TimeUtil.parseTime(
                    (String) result.get("uploadStartTime"), "yyyyMMddHHmmss"));
            downloadItem.setVerifyCode((String) result.get("vertifyCode"));
            downloadItem.setBlockCount((int) factor);
            // The progress fields start at -1, the same values UploadFileTask sets before a
            // transfer.
            downloadItem.setTransferredSize(-1L);
            downloadItem.setBlockIndex(-1);
            downloadItem.setUpdateTime(System.currentTimeMillis());

            // 将下载文件存库
            database.insertFileInfo(downloadItem);

            // 启动服务进行下载
            Intent service = new Intent(context, DownloadService.class);
            service.putExtra("file", downloadItem);
            service.putExtra("action",
                    "truth315.action.start_download");
            // The service receives the item through the Intent extra, together with the
            // start-download action string.
            context.startService(service);
        } else {
            // Codes 300 to 800 select fixed resource messages. -1 and any unlisted code show
            // errorMessage as the parser left it.
            switch (resultCode) {
            case -1:
                ToastUtil.showLongToast(context, errorMessage);
                break;
            case 300:
                ToastUtil.showLongToast(context, R.string.server_status_error_msg);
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
