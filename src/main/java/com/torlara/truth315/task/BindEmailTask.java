/*
 * Runs an email-binding request off the UI thread and reports the outcome on it. doInBackground
 * builds a request body from the account, password and device id, posts it, and reduces the
 * outcome to one integer status. onPostExecute dismisses the progress dialog and maps that status
 * to a toast, also notifying the handler on success.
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

import java.util.HashMap;

public class BindEmailTask extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    private String account;
    private String password;
    private String deviceId;
    /**
     * Set only when the transport code is 0 and parsing succeeds; other paths leave it unassigned
     * for the default branch.
     */
    private String message;
    private Handler handler;

    public BindEmailTask(Context context, Handler handler, String account, String password, String deviceId) {
        this.context = context;
        this.handler = handler;
        this.account = account;
        this.password = password;
        this.deviceId = deviceId;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpRequester httpRequester = HttpRequester.getInstance(context);
        byte[] data = httpRequester.bindEmail(account, password, deviceId);
        HashMap<String, Object> req = httpRequester.postRequest("http://uc.app-server.example:2013/Entrance.ashx", data, 10000);

        // A transport code of 0 means a response body was received; any other code skips parsing
        // and is returned as is for onPostExecute to match.
        int status = (Integer) req.get("code");
        if (status == 0) {
            String result = (String) req.get("result");
            try {
                ResponseParser rp = new ResponseParser(context);
                rp.parseJson(result);
                // The server's own result code replaces the transport code, so a successful bind
                // reaches case 0 through this line.
                status = rp.getResultCode();
                message = rp.getResultMessage();
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure is reported as 800, which shows the generic other-exceptions
                // toast.
                status = 800;
            }
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        ProgressDialogUtil.dismissProgressDialog();

        switch (result) {
            case 0:
                ToastUtil.showToast(context, message);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // On success the handler receives what 101 with the password as its object.
                Message msg = new Message();
                msg.what = 101;
                msg.obj = password;
                handler.sendMessage(msg);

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
                ToastUtil.showLongToast(context, R.string.other_exceptions);
                break;
            // Codes with no case of their own show the server's message text.
            default:
                ToastUtil.showLongToast(context, message);
                break;
        }
    }

}
