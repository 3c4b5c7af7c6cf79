/*
 * Handles messages for the cloud record screen. Message 0 redraws the list after a change, 3 shows
 * the deleting progress dialog, 9 passes a list on to deleteRecordsInBackground, and 1, 2, 4 and 5
 * show toasts, while other codes are ignored. It never creates the adapter itself, so
 * recordAdapter must already be set when message 0 arrives.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class RecordDownloadHandler extends Handler {
    
    final RecordCloudActivity cloudActivity;
    
    RecordDownloadHandler(RecordCloudActivity activity) {
        cloudActivity = activity;
    }
    
    /**
     * 响应消息 更新列表View以及提示文件状态
     * 
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Exactly one of the list and the empty hint ends up visible, chosen by whether
                // records still holds entries.
                if (cloudActivity.records.size() > 0) {
                    cloudActivity.pullToRefreshList.setVisibility(View.VISIBLE);
                    cloudActivity.emptyText.setText("");
                    cloudActivity.emptyText.setVisibility(View.GONE);
                } else {
                    cloudActivity.pullToRefreshList.setVisibility(View.GONE);
                    cloudActivity.emptyText.setVisibility(View.VISIBLE);
                    cloudActivity.emptyText.setText(R.string.cloud_empty_hint);
                }
                // Every check mark is cleared before the redraw, so every row redraws unselected.
                cloudActivity.recordAdapter.uncheckAll();
                
                cloudActivity.recordAdapter.notifyDataSetChanged();
                break;
            case 1:
                ToastUtil.showToast(cloudActivity, R.string.no_such_resource);
                break;
            case 2:
                ToastUtil.showToast(cloudActivity, "文件开始下载");
                break;
            case 3:
                ProgressDialogUtil.showDeletingDialog(cloudActivity);
                break;
            case 4:
                ToastUtil.showToast(cloudActivity, "文件已经成功下载");
                break;
            case 5:
                ToastUtil.showToast(cloudActivity, "文件已经在下载列表中");
                break;
            case 9:
                // msg.obj must be an ArrayList, and it is passed to the activity unchanged.
                ArrayList downloadList = (ArrayList)msg.obj;
                cloudActivity.deleteRecordsInBackground(downloadList);
                break;
            default:
                break;
        
        }
        
    }
}
