package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.ArrayList;

/**
 * 页面handler
 */
@SuppressLint("HandlerLeak")
class CloudFileHandler extends Handler {

    private ArrayList fileList;

    final FileUploadCloudActivity activity;

    CloudFileHandler(FileUploadCloudActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on this handler's looper. Code 1 binds a new adapter, 2 redraws, 20 deletes, 3 and 8
     * take a page count, 6 and 7 replace the list, 4 appends and 30 stops the refresh spinner.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:// 查询到数据列表
                // The adapter wraps activity.fileList by reference, so later codes change that
                // list and call notifyDataSetChanged instead of binding again.
                activity.adapter = new FileUploadCloudAdapter(activity, activity,
                        activity.fileList);
                activity.adapter.resetCheckStates();
                activity.pullToRefresh.setAdapter(activity.adapter);
                break;
            case 2:// 刷新列表显示
                // Check states are reset before the redraw so that expanded rows from the old data
                // do not carry over to rows at the same index.
                activity.adapter.resetCheckStates();
                activity.adapter.notifyDataSetChanged();
                if (activity.fileList.size() > 0) {
                    activity.pullToRefresh.setVisibility(View.VISIBLE);
                    activity.emptyView.setText("");
                    activity.emptyView.setVisibility(View.GONE);
                } else {
                    activity.pullToRefresh.setVisibility(View.GONE);
                    activity.emptyView
                            .setText(R.string.file_delete_no_data);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
                // The progress dialog is dismissed on both the empty path and the non-empty path.
                ProgressDialogUtil.dismissProgressDialog();
                break;
            case 20:// 删除文件
                CloudFile deleteFile = (CloudFile) msg.obj;
                activity.deleteFile(deleteFile);
                break;
            case 3:
                // arg1 is the page count. Zero or below shows the empty message; otherwise the
                // first page of 20 is requested.
                activity.pageIndex = msg.arg1;
                if (activity.pageIndex <= 0) {
                    ProgressDialogUtil.dismissProgressDialog();
                    activity.pullToRefresh.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.emptyView
                            .setText(R.string.file_delete_no_data);
                } else {
                    FilteredListTask filteredListTask = new FilteredListTask(
                            activity, activity.mainHandler,
                            activity.currentFolderId, 1, 20, activity.pendingPosition, -1);
                    filteredListTask.execute();
                }
                break;
            case 6:
                // Codes 6 and 7 both replace the list. Clearing first leaves only the new batch,
                // and searchPageIndex restarts at 1 so that code 4 counts up from there.
                activity.fileList.clear();
                fileList = (ArrayList) msg.obj;
                activity.addFiles(fileList);
                activity.searchPageIndex = 1;
                activity.pullToRefresh.refreshSuccess();
                break;
            case 7:
                activity.fileList.clear();
                fileList = (ArrayList) msg.obj;
                activity.addFiles(fileList);
                activity.searchPageIndex = 1;
                activity.pullToRefresh.refreshSuccess();
                break;
            case 8:
                activity.pageIndex = msg.arg1;
                activity.searchPanel.setVisibility(View.GONE);
                // Unlike code 3, only exactly zero counts as empty here, and the search panel is
                // hidden in both branches.
                if (activity.pageIndex == 0) {
                    ProgressDialogUtil.dismissProgressDialog();
                    activity.fileList.clear();
                    activity.adapter.resetCheckStates();
                    activity.pullToRefresh.setVisibility(View.GONE);
                    activity.emptyView
                            .setText(R.string.file_delete_no_data_search);
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The search restarts at page 1 with 20 items, using the current keyword,
                    // action code and folder.
                    QueryFileListTask filteredListTask = new QueryFileListTask(
                            activity, activity.mainHandler, activity.actionCode,
                            activity.searchKeyword, "00000000000000",
                            "00000000000000", 1, 20, activity.currentFolderId, activity.pendingPosition, -1);
                    filteredListTask.execute();
                }
                break;
            case 4:// 追加下一页数据
                // Appends without clearing and adds one to searchPageIndex for each page received.
                fileList = (ArrayList) msg.obj;
                activity.addFiles(fileList);
                ++activity.searchPageIndex;
                break;
            case 30:
                activity.pullToRefresh.refreshFailure();
                break;
        }
    }
}
