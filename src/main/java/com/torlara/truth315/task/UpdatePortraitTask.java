/*
 * Uploads a new portrait through HttpRequester.getUserHead in the background and, once the server
 * accepts it, passes the new image to the rest of the app. On success onPostExecute decodes the
 * Base64 portrait data held by portraitItem and broadcasts the bytes. It also saves them for the
 * current account in UserInfoStore and sends message 100 to the Handler. On failure it only shows
 * a toast, and the progress dialog is dismissed first in every case.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.HeadInfo;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;

public class UpdatePortraitTask extends AsyncTask<Void, Void, Integer> {
    private Context context;
    private MyApplication app;
    private Handler handler;
    private HeadInfo portraitItem;
    private String errorMessage;

    public UpdatePortraitTask(Context context, Handler handler,
            HeadInfo portraitItem) {
        this.context = context;
        app = (MyApplication) context.getApplicationContext();
        this.handler = handler;
        this.portraitItem = portraitItem;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpRequester requester = HttpRequester.getInstance(context);
        HashMap response = requester.postRequest(
                "http://uc.evidence-cloud.example:2013/Entrance.ashx",
                requester.getUserHead(portraitItem), 10000);
        // Nonzero transport codes are returned without parsing, which leaves errorMessage null.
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
                // Only the code and message are read from the reply; the portrait used locally is
                // the one that was sent.
                return resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                return 800;
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        ProgressDialogUtil.dismissProgressDialog();
        switch (result) {
        case -1:
            ToastUtil.showLongToast(context, errorMessage);
            break;
        case 0:
            // On success the server's own message is shown as a short toast instead of a fixed
            // text.
            ToastUtil.showToast(context, errorMessage);
            Intent intent = new Intent("com.truth315.action.portrait.changed");
            // The bytes are decoded from the portrait data that was sent, not from the server
            // reply.
            byte[] newPortrait = Base64.decode(portraitItem.getPortraitData(), Base64.DEFAULT);
            intent.putExtra("new_portrait", newPortrait);
            context.sendBroadcast(intent);
            // The broadcast and the stored copy use the same decoded array, keyed by the account
            // held in MyApplication.
            UserInfoStore.getInstance(context).updatePortrait(app.getAccount(), newPortrait);
            handler.sendEmptyMessage(100);
            break;
        // Failure branches send nothing to the Handler, so only a successful update produces
        // message 100.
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
