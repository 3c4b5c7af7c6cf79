/*
 * Sends a request to the server about one CloudFile and reports the result. The body comes from
 * HttpRequester.deleteFile and carries the file's title, content, extra and remark plus a type and
 * flag. The status is the first non-zero of three codes: the transport code, the server result
 * code and resultCode from parseDeleteFile's map, with 800 for any parse exception. On the UI
 * thread, onPostExecute dismisses the progress dialog and, on success, toasts the server message
 * and sends the same CloudFile to the handler with what 20.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SubmitTask extends AsyncTask<Void, Integer, Integer> {
    private Context context;
    private Handler handler;
    private int type;
    private CloudFile item;
    private String message;

    private String title;
    private String content;
    private String extra;
    private String remark;

    private int flag;

    /**
     * Text fields are read from item once, here; the item object itself is kept to be returned to
     * the handler on success.
     */
    public SubmitTask(Context context, Handler handler, int type, CloudFile item, int flag) {
        this.context = context;
        this.handler = handler;
        this.type = type;
        this.item = item;

        title = item.getTitle();
        content = item.getContent();
        extra = item.getExtra();
        remark = item.getRemark();

        this.flag = flag;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpRequester httpRequester = HttpRequester.getInstance(context);
        byte[] data = httpRequester.deleteFile(type, content, title, extra, remark, flag);
        HashMap<String, Object> req = httpRequester.postRequest("http://uc.app-server.example:2013/Entrance.ashx", data, 10000);

        int status = (Integer) req.get("code");
        if (status == 0) {
            String result = (String) req.get("result");
            try {
                ResponseParser rp = new ResponseParser(context);
                rp.parseJson(result);
                status = rp.getResultCode();
                message = rp.getResultMessage();

                if (status == 0) {
                    Map<String, Object> map = rp.parseDeleteFile();
                    // resultCode must be present: a missing key fails unboxing, the exception is
                    // caught and the status becomes 800. A non-zero value such as 2 becomes the
                    // status with errorMsg as the message, reaching the default toast.
                    int resultCode = (Integer) map.get("resultCode");
                    if (resultCode != 0) {
                        message = (String) map.get("errorMsg");
                        status = resultCode;
                    }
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
        // A null handler means nothing at all happens after the request, not even closing the
        // dialog.
        if (handler != null) {
            ProgressDialogUtil.dismissProgressDialog();

            switch (result) {
                case 0:
                    ToastUtil.showToast(context, message);

                    // The receiver gets the CloudFile passed to the constructor in obj.
                    Message msg = new Message();
                    msg.what = 20;
                    msg.obj = item;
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
                case -1:
                    ToastUtil.showLongToast(context, message);
                    break;
                default:
                    ToastUtil.showLongToast(context, message);
                    break;
            }
        }
    }

}
