/*
 * Fetches extra user info from the server on a worker thread and tells a StatusHandler whether the
 * profile is complete. doInBackground posts the body built by HttpRequester and folds three things
 * into one integer status: the transport code, the server result code and any parse failure. It
 * leaves the parsed ExtraUserInfo and the server message in fields. onPostExecute then runs on the
 * UI thread, sends message 1 or 2 when the status is 0, and otherwise shows a toast for the
 * status, except for 800, which ends silently.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.ui.activity.StatusHandler;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;

public class CheckProfileTask extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    private StatusHandler activity;

    private String message;
    /**
     * Assigned only on the path where both the transport code and the server result code are 0,
     * which is the only way doInBackground returns 0, so case 0 below can read it.
     */
    private ExtraUserInfo info;

    public CheckProfileTask(Context context, StatusHandler activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpRequester httpRequester = HttpRequester.getInstance(context);
        byte[] data = httpRequester.getExtraUserInfo();
        HashMap<String, Object> req = httpRequester.postRequest("http://uc.app-server.example:2013/Entrance.ashx", data, 10000);

        // Transport code from postRequest; anything but 0, such as 300 or 500, is returned as is
        // and matched to its toast below.
        int status = (Integer) req.get("code");
        if (status == 0) {
            String result = (String) req.get("result");
            try {
                ResponseParser rp = new ResponseParser(context);
                rp.parseJson(result);
                status = rp.getResultCode();
                message = rp.getResultMessage();

                if (status == 0) {
                    info = rp.parseExtraUserInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while parsing, including one from parseExtraUserInfo, becomes 800,
                // which onPostExecute drops without a toast or handler message.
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
                String nickname = info.getNickname();
                int gender = info.getGender();
                int age = info.getAge();
                String phone = info.getPhone();
                String email = info.getEmail();
                String idCard = info.getIdCard();
                String address = info.getAddress();

                // 2 when any required profile field is still unset, 1 when the profile is complete
                if (nickname.equals("未设置") || gender == -1 || age == -1
                        || phone.equals("未设置") || email.equals("未设置"))
                    activity.sendEmptyMessage(2);
                else
                    activity.sendEmptyMessage(1);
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
