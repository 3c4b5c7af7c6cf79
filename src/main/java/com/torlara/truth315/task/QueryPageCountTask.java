/*
 * Asks the server for folder information about one file id and turns its total item count into a
 * number of 20-item pages. doInBackground sends the request built by HttpRequester.searchFile,
 * parses the reply and stores the parsed FileList in pageResult. On success onPostExecute sends
 * the page count to the Handler as message 8 in arg1. On failure it shows a toast and sends
 * message 30. The shared progress dialog stays open on success, and every failure branch dismisses
 * it.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.FileList;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;

public class QueryPageCountTask extends AsyncTask<Void, Void, Integer> {
    private Context context;
    private Handler handler;

    private int queryType;
    private String token;
    private String userName;
    private String sessionId;
    private String fileId;
    /**
     * Set only when the result code is 0, which is also the only case in which onPostExecute reads
     * it.
     */
    private FileList pageResult;
    /**
     * A fixed page size used only for the page-count division below; it is not part of the
     * request.
     */
    private int pageSize = 20;
    private String errorMessage;

    public QueryPageCountTask(Context context, Handler handler, int queryType,
            String userName, String token, String sessionID, String fileId) {
        this.context = context;
        this.handler = handler;
        this.queryType = queryType;
        this.userName = userName;
        this.token = token;
        this.sessionId = sessionID;
        this.fileId = fileId;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        HttpRequester requester = HttpRequester.getInstance(context);
        HashMap response = requester.postRequest(
                "http://uc.evidence-cloud.example:2013/Entrance.ashx", requester.searchFile(
                        queryType, userName, token, sessionId, fileId), 10000);
        // Transport failures are returned unchanged, without parsing.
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
                if (resultCode == 0) {
                    pageResult = parser.getFolderInfo();
                }
                return resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse exception becomes 800, which is shown as the JSON error message.
                return 800;
            }
        }
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        switch (result) {
        case -1:
            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.showLongToast(context, errorMessage);
            handler.sendEmptyMessage(30);
            break;
        case 0:
            // Ceiling division. 45 items give 45 % 20 = 5, so 45 / 20 + 1 = 3 pages; 40 items give
            // exactly 2; 0 items give 0 pages.
            int maxpage = 0;
            int count = pageResult.getTotalCount();
            if (count % pageSize == 0) {
                maxpage = count / pageSize;
            } else {
                maxpage = count / pageSize + 1;
            }
            
            Message msg = new Message();
            msg.what = 8;
            msg.arg1 = maxpage;
            handler.sendMessage(msg);
            // Writes the computed page count to standard output on every successful query.
            System.out.println("查询最大分页数maxpage = " + maxpage);
            break;
        case 300:
            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.showLongToast(context, R.string.server_status_error_msg);
            handler.sendEmptyMessage(30);
            break;
        case 400:
            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.showLongToast(context, R.string.network_error_msg);
            handler.sendEmptyMessage(30);
            break;
        case 500:
            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.showLongToast(context, R.string.not_in_working_time);
            handler.sendEmptyMessage(30);
            break;
        case 600:
            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.showLongToast(context, R.string.session_error_msg);
            handler.sendEmptyMessage(30);
            break;
        case 700:
            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.showLongToast(context, R.string.space_not_enough_msg);
            handler.sendEmptyMessage(30);
            break;
        case 800:
            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.showLongToast(context, R.string.json_error_msg);
            handler.sendEmptyMessage(30);
            break;
        default:
            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.showLongToast(context, errorMessage);
            handler.sendEmptyMessage(30);
            break;
        }
    }
}
