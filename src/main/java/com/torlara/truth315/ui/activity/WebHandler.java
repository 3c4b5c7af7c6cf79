/*
 * Takes messages for the screenshot list screen. Code 0 follows a file load and shows either the
 * list or the empty text, depending on whether activity.files has entries. Codes 1, 3, 4 and 5
 * only show toasts about deletion and upload status, and code 2 and all other codes are ignored.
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
class WebHandler extends Handler {
    final WebScreenShotActivity activity;
    /**
     * This context is used only to show toasts.
     */
    private Context context;

    public WebHandler(WebScreenShotActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 0:
            if (activity.files.size() > 0) {
                activity.fileListView.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
            } else {
            	activity.fileListView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.emptyView.setText(R.string.no_screenshot_found);
            }
            // The adapter is notified in both branches, so an emptied list also drops its old
            // rows.
            activity.fileAdapter.notifyDataSetChanged();
            break;

        case 1:
            ToastUtil.showToast(context, R.string.file_is_deleted);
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

        default:
            break;
        }
    }
}
