/*
 * Fetches one page of the file list in the background and reports it to a Handler on the UI
 * thread. doInBackground passes the query, sort, filter and paging values through
 * HttpRequester.getFile, parses the JSON reply and keeps the parsed list in fileList.
 * onPostExecute dismisses the shared progress dialog, then either delivers that list or shows a
 * toast. Every failure branch sends empty message 30, so the Handler receives exactly one message
 * per run.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryFileListTask extends AsyncTask<Void, Void, Integer> {
    private Context context;
    private Handler handler;

    private int queryType;
    private String userName;
    private String token;
    private String sessionId;
    private String fileType;
    private int filter;
    private int pageIndex;
    private int pageSize;
    private int sortOrder;
    /**
     * Filled only when the server result code is 0; otherwise it stays null.
     */
    private ArrayList fileList;
    private String errorMessage;

    public QueryFileListTask(Context context, Handler handler, int queryType,
            String userName, String token, String sessionId, int pageIndex,
            int pageSize, String fileType, int order, int filter) {

        this.context = context;
        this.handler = handler;
        this.queryType = queryType;
        this.userName = userName;
        this.token = token;
        this.sessionId = sessionId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.fileType = fileType;
        this.sortOrder = order;
        this.filter = filter;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        HttpRequester requester = HttpRequester.getInstance(context);
        HashMap response = requester.postRequest(
                "http://uc.evidence-cloud.example:2013/Entrance.ashx", requester.getFile(queryType,
                        userName, token, sessionId, pageIndex, pageSize,
                        fileType, sortOrder, filter), 10000);
        // A nonzero transport code is returned as it is and skips parsing, which leaves
        // errorMessage null.
        int resultCode = (Integer) response.get("code");
        if (resultCode != 0) {
            return resultCode;
        } else {
            String jsonStr = (String) response.get("result");
            ResponseParser parser;
            try {
                parser = new ResponseParser(context);
                parser.parseJson(jsonStr);
                resultCode = parser.getResultCode();
                errorMessage = parser.getResultMessage();
                // 查询文件列表
                if (resultCode == 0) {
                    fileList = parser.parseFilesAtPath();
                }
                return resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                // 800 stands for any exception while parsing; onPostExecute maps it to the JSON
                // error message.
                return 800;
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Called before the switch, so every branch, success or failure, closes the dialog.
        ProgressDialogUtil.dismissProgressDialog();
        switch (result) {
        case -1:
            ToastUtil.showLongToast(context, errorMessage);
            handler.sendEmptyMessage(30);
            break;
        case 0:
            Message msg = new Message();
            // Page 1 is sent with what 7 and later pages with what 4, so the Handler can tell page
            // 1 from the rest; for example pageIndex 3 gives 4.
            if (pageIndex == 1) {
                msg.what = 7;
            } else {
                msg.what = 4;
            }
            // The list object itself is handed to the Handler, not a copy.
            msg.obj = fileList;
            handler.sendMessage(msg);
            break;
        case 300:
            ToastUtil.showLongToast(context, R.string.server_status_error_msg);
            handler.sendEmptyMessage(30);
            break;
        case 400:
            ToastUtil.showLongToast(context, R.string.network_error_msg);
            handler.sendEmptyMessage(30);
            break;
        case 500:
            ToastUtil.showLongToast(context, R.string.not_in_working_time);
            handler.sendEmptyMessage(30);
            break;
        case 600:
            ToastUtil.showLongToast(context, R.string.session_error_msg);
            handler.sendEmptyMessage(30);
            break;
        case 700:
            ToastUtil.showLongToast(context, R.string.space_not_enough_msg);
            handler.sendEmptyMessage(30);
            break;
        case 800:
            ToastUtil.showLongToast(context, R.string.json_error_msg);
            handler.sendEmptyMessage(30);
            break;
        default:
            ToastUtil.showLongToast(context, errorMessage);
            handler.sendEmptyMessage(30);
            break;
        }
    }
}
