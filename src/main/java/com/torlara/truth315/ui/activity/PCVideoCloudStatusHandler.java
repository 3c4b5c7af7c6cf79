/*
 * Turns status codes from the cloud video screen into feedback. It shows toasts for queueing and
 * download states and the deleting dialog for message 3. For message 0 it refreshes the list,
 * switching between the list and the empty view and clearing all checks. Message 9 passes the list
 * in obj to removeFileFromDatas.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class PCVideoCloudStatusHandler extends Handler {
    final PCVideoCloudActivity activity;

    PCVideoCloudStatusHandler(PCVideoCloudActivity paramPCVideoCloudActivity) {
        this.activity = paramPCVideoCloudActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                return;
            case 1:
                ToastUtil.showToast(this.activity, R.string.add_to_queue_exist);
                return;
            case 2:
                ToastUtil.showToast(this.activity, "文件开始下载");
                return;
            case 3:
                ProgressDialogUtil.showDeletingDialog(this.activity);
                return;
            case 0:
                // Visibility 0 shows a view and 8 removes it from layout, so exactly one of the
                // list and the empty view takes space.
                if (this.activity.files.size() > 0) {
                    this.activity.refreshLayout.setVisibility(0);
                    this.activity.emptyView.setText("");
                    this.activity.emptyView.setVisibility(8);
                } else {
                    this.activity.refreshLayout.setVisibility(8);
                    this.activity.emptyView.setVisibility(0);
                    this.activity.emptyView.setText(R.string.empty_text);
                }
                this.activity.adapter.uncheckAll();
                this.activity.adapter.notifyDataSetChanged();
                return;
            case 9:
                // The cast is unchecked, so obj must hold CloudFile elements or a later access
                // fails.
                ArrayList<CloudFile> fileList = (ArrayList<CloudFile>) msg.obj;
                this.activity.removeFileFromDatas(fileList);
                return;
            case 4:
                ToastUtil.showToast(this.activity, "文件已经成功下载");
                return;
            case 5:
                ToastUtil.showToast(this.activity, "文件已经在下载列表中");
        }
    }
}
