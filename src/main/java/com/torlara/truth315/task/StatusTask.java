/*
 * Posts the request body that HttpRequester.checkVerifyCode builds from a ListRequest and turns
 * the reply into one empty handler message. doInBackground keeps only the server's result code and
 * message, with no payload. onPostExecute always dismisses the progress dialog and shows a toast.
 * It sends 4 on success, 6 for the listed codes 300 to 800, and 5 for -1 or any other code, where
 * the toast carries the server message.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.ListRequest;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;

public class StatusTask extends AsyncTask<Void, Integer, Integer> {
    private ListRequest request;
    private Context context;
    private String message;
    /**
     * Required: onPostExecute sends on it without a null check.
     */
    private Handler handler;

    public StatusTask(Context context, Handler handler, ListRequest request) {
        this.context = context;
        this.handler = handler;
        this.request = request;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpRequester httpRequester = HttpRequester.getInstance(context);
        byte[] data = httpRequester.checkVerifyCode(request);
        HashMap<String, Object> req = httpRequester.postRequest("http://uc.app-server.example:2013/Entrance.ashx", data, 10000);

        // A non-zero transport code skips parsing and is returned as the status.
        int status = (Integer) req.get("code");
        if (status == 0) {
            String result = (String) req.get("result");
            try {
                ResponseParser rp = new ResponseParser(context);
                rp.parseJson(result);
                // From here status is the server's code, not the transport code; a server -1 sends
                // 5 with its message.
                status = rp.getResultCode();
                message = rp.getResultMessage();
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure becomes 800, which is toasted and reported as 6 like the
                // transport failures.
                status = 800;
            }
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Dismissed before the switch so every outcome closes the dialog.
        ProgressDialogUtil.dismissProgressDialog();

        switch (result) {
            case 0:
                ToastUtil.showToast(context, message);
                handler.sendEmptyMessage(4);
                break;
            case 300:
                ToastUtil.showLongToast(context, R.string.timeout);
                handler.sendEmptyMessage(6);
                break;
            case 400:
                ToastUtil.showLongToast(context, R.string.connection_refused);
                handler.sendEmptyMessage(6);
                break;
            case 500:
                ToastUtil.showLongToast(context, R.string.no_network);
                handler.sendEmptyMessage(6);
                break;
            case 600:
                ToastUtil.showLongToast(context, R.string.not_having_network_permission);
                handler.sendEmptyMessage(6);
                break;
            case 700:
                ToastUtil.showLongToast(context, R.string.no_sdcard);
                handler.sendEmptyMessage(6);
                break;
            case 800:
                ToastUtil.showLongToast(context, R.string.other_exceptions);
                handler.sendEmptyMessage(6);
                break;
            case -1:
                ToastUtil.showLongToast(context, message);
                handler.sendEmptyMessage(5);
                break;
            default:
                ToastUtil.showLongToast(context, message);
                handler.sendEmptyMessage(5);
                break;
        }
    }

}
