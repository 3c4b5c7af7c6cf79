/*
 * Sends the given transfer list to the server in a background AsyncTask and removes, in place,
 * each UploadFile the server reports as failed. doInBackground posts the request built by
 * HttpRequester.deleteTransfer and returns any nonzero transport code unchanged. Otherwise it
 * parses the JSON reply with ResponseParser and returns the parsed result code, or 800 if parsing
 * throws. The caller's uploadList is changed on the background thread, so it should not be read or
 * modified until the task has finished.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CheckFileStatusTask extends AsyncTask<Void, Void, Integer> {
    private Context context;
    private Handler handler;

    private int     queryType;
    private List uploadList;
    private String errorMessage;

    public CheckFileStatusTask(Context context, Handler handler, int queryType, List uploadList) {
        this.context = context;
        this.handler = handler;
        this.queryType = queryType;
        this.uploadList = uploadList;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        HttpRequester requester = HttpRequester.getInstance(context);
        HashMap response = requester
                .postRequest(
                        "http://uc.evidence-cloud.example:2013/Entrance.ashx",
                        requester.deleteTransfer(
                                queryType, uploadList), 10000);
        // Transport failures return before parsing, so the list is left untouched.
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
                // 从列表中移除服务端返回失败状态的文件
                if (resultCode == 0) {
                    // Each status entry carries a fileID and its own resultCode. Only entries with
                    // a nonzero code cause a removal, and only the first UploadFile with that id
                    // is removed. The break stops the iterator from advancing after the list has
                    // been changed.
                    ArrayList statusList = parser.parseDeleteFileList();
                    for (int i=0; i<statusList.size(); i++) {
                        HashMap status = (HashMap) statusList.get(i);
                        if (((Integer) status.get("resultCode")) != 0) {
                            for (Iterator it = uploadList.iterator(); it.hasNext();) {
                                UploadFile item = (UploadFile) it.next();
                                String fileId = (String) status.get("fileID");
                                if (item.getFileId().equals(fileId)) {
                                    uploadList.remove(item);
                                    break;
                                }
                            }
                        }
                    }
                }
                return resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or cast failure becomes code 800, including one in the middle of
                // pruning, so by then the list may already be partly trimmed.
                return 800;
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
    }
}
