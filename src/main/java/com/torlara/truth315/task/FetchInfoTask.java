/*
 * Fetches extra user info on a worker thread and, on success, hands the parsed ExtraUserInfo to a
 * caller-supplied Handler. doInBackground folds the transport code, the server result code and
 * parse failures into one status, and keeps the parsed object and server message in fields.
 * onPostExecute, on the UI thread, sends the object when the status is 0 and shows a toast for the
 * other statuses except 800.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;

public class FetchInfoTask extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    private String message;
    private Handler handler;

    /**
     * Set only on the path that leaves the status at 0, which is the only status whose branch
     * reads it.
     */
    private ExtraUserInfo info;

    public FetchInfoTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpRequester httpRequester = HttpRequester.getInstance(context);
        byte[] data = httpRequester.getExtraUserInfo();
        HashMap<String, Object> req = httpRequester.postRequest("http://uc.app-server.example:2013/Entrance.ashx", data, 10000);

        int status = (Integer) req.get("code");
        if (status == 0) {
            String result = (String) req.get("result");
            try {
                ResponseParser rp = new ResponseParser(context);
                rp.parseJson(result);
                // The server's result code replaces the transport code, so -1 or another non-zero
                // value here ends in a toast of message.
                status = rp.getResultCode();
                message = rp.getResultMessage();

                if (status == 0) {
                    info = rp.parseExtraUserInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 800;
            }
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        switch (result) {
            case 0:
                Message msg = new Message();
                // The receiver must cast obj back to ExtraUserInfo; what 1 is the only message
                // this task sends, and nothing is sent on failure.
                msg.obj = info;
                msg.what = 1;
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
            // A parse failure ends here with no toast and no handler message, so the receiver
            // hears nothing.
            case 800:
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
