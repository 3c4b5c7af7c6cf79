/*
 * Checks with the server whether a newer version exists for url. When the reply's status is 1, it
 * offers the update in a dialog whose confirm button downloads the package to external storage and
 * opens it with the system installer. doInBackground fills versionInfo and message; onPostExecute
 * reads them on the UI thread, and the download thread reads versionInfo later. mode only matters
 * when no update is offered: 0 shows a toast, other values stay silent.
 */
package com.torlara.truth315.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.UpdateInfo;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UpdateTask extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    private String url;
    private String message;
    private UpdateInfo versionInfo;
    private int mode;

    /**
     * i becomes mode; it is read only in the no-update branch of onPostExecute.
     */
    public UpdateTask(Context context, String url, int i) {
        this.context = context;
        this.url = url;
        this.mode = i;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpRequester httpRequester = HttpRequester.getInstance(context);
        byte[] data = httpRequester.checkUpdate(url);
        HashMap<String, Object> req = httpRequester.postRequest("http://uc.app-server.example:2013/Entrance.ashx", data, 10000);

        // Only transport code 0 goes on to parse; other codes return unchanged and pick their
        // toast below.
        int status = (Integer) req.get("code");
        if (status == 0) {
            String result = (String) req.get("result");
            try {
                ResponseParser rp = new ResponseParser(context);
                rp.parseJson(result);
                status = rp.getResultCode();
                message = rp.getResultMessage();

                if (status == 0) {
                    // Parsed only when the server code is 0, which is the only status that reaches
                    // case 0 and, through it, the download code.
                    versionInfo = rp.parseUpdateInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 800;
            }
        }
        return status;
    }

    /**
     * Shows a horizontal progress dialog on the calling thread, then streams versionInfo's
     * download URL into the file from getDownloadFile on a new thread. On HTTP 200 it opens the
     * file with the package-archive MIME type so the system offers to install it; a non-200 reply
     * or any exception only dismisses the dialog.
     */
    private void downloadApk() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside taps cannot close it, so it stays up until the download ends or fails.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The download runs off the main thread, where the platform refuses network access.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                File cacheFile = null;

                try {
                    URL url = new URL(versionInfo.getDownloadUrl());

                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setUseCaches(false);
                    con.connect();

                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = con.getInputStream();

                        cacheFile = getDownloadFile();
                        fos = new FileOutputStream(cacheFile);
                        int len = 0;
                        int i = 0;
                        byte[] buf = new byte[1024];
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                            i += len;

                            int progress = (int) (i * 100.0 / is.available());
                            progressDialog.setProgress(progress);
                        }

                        progressDialog.dismiss();
                        Intent i2 = new Intent(Intent.ACTION_VIEW);
                        i2.setDataAndType(Uri.fromFile(cacheFile),
                                "application/vnd.android.package-archive");
                        context.startActivity(i2);
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    progressDialog.dismiss();
                }
            }
        }).start();
    }

    /**
     * Builds truth315/download under external storage, creating missing directories, and names the
     * file after the text following the last slash of the download URL, so a URL ending in
     * /setup.apk gives .../truth315/download/setup.apk. With no slash, lastIndexOf gives -1 and
     * the whole URL becomes the name.
     */
    private File getDownloadFile() {
        File externalFile = new File(Environment.getExternalStorageDirectory() + "/truth315/download");
        if (!externalFile.exists())
            externalFile.mkdirs();

        String downloadUrl = versionInfo.getDownloadUrl();
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());

        File cacheFile = new File(externalFile, fileName);
        return cacheFile;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        switch (result) {
            case 0:
                // Status 1 is the only value that offers the update; any other value falls to the
                // no-update branch.
                if (versionInfo.getStatus() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle("版本更新");
                    builder.setMessage(versionInfo.getDescription());
                    builder.setCancelable(false);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Runs on the UI thread after the dialog closes; versionInfo is
                            // already set because this button only exists when the task returned
                            // 0.
                            downloadApk();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog ad = builder.create();
                    ad.show();
                } else {
                    // mode 0 is the only value that shows a toast here; otherwise the check ends
                    // silently.
                    if (mode == 0)
                        ToastUtil.showToast(context, "已经是最新版本");
                }
                break;
            case 300:
                ToastUtil.showLongToast(context, R.string.timeout);
                break;
            case 400:
                ToastUtil.showLongToast(context, R.string.connection_refused);
                break;
            case 500:
                ToastUtil.showLongToast(context, R.string.no_network);
                break;
            case 600:
                ToastUtil.showLongToast(context, R.string.not_having_network_permission);
                break;
            case 700:
                ToastUtil.showLongToast(context, R.string.no_sdcard);
                break;
            case 800:
                // Parse failures show the other_exceptions string.
                ToastUtil.showLongToast(context, R.string.other_exceptions);
                break;
            case -1:
                ToastUtil.showLongToast(context, message);
                break;
            default:
                ToastUtil.showLongToast(context, message);
                break;
        }
    }

}
