/*
 * Handles messages for the local record screen on the thread whose looper was current when it was
 * created. Message 0 shows either the record list or the empty hint, depending on whether records
 * holds any entries, and then refreshes the adapter. Messages 1, 3, 4 and 5 each show a toast.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;

@SuppressLint("HandlerLeak")
class RecordActivityHandler extends Handler {
    
    /**
     * Toasts use this context rather than the activity field.
     */
    private Context context;
    
    final RecordActivity recordActivity;
    
    public RecordActivityHandler(RecordActivity recordActivity, Context context) {
        super();
        this.recordActivity = recordActivity;
        this.context = context;
    }
    
    /**
     * 响应消息
     * 
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The list and the empty text are toggled together, so exactly one of them is visible
            // afterwards.
            case 0:
                if (recordActivity.records.size() > 0) {
                    recordActivity.recordList.setVisibility(View.VISIBLE);
                    recordActivity.emptyText.setVisibility(View.GONE);
                } else {
                    recordActivity.recordList.setVisibility(View.GONE);
                    recordActivity.emptyText.setVisibility(View.VISIBLE);
                    recordActivity.emptyText.setText(R.string.record_empty_hint);
                }
                recordActivity.recordAdapter.notifyDataSetChanged();
                break;
            case 1:
                ToastUtil.showToast(context, R.string.no_such_resource);
                break;
            case 3:
                ToastUtil.showToast(context, "文件开始上传");
                break;
            case 4:
                ToastUtil.showToast(context, "文件已经成功上传");
                break;
            case 5:
                ToastUtil.showToast(context, "文件已经在上传列表中");
                break;
            // Code 2 and any other unlisted code end here and are ignored.
            default:
                break;
        
        }
        
    }
    
}
