/*
 * Drives PCVideoCloudActivity's file list from messages. It rebuilds or refreshes the adapter and
 * shows either the list or the empty view. It also starts first-page list or search queries, and
 * appends or replaces rows as pages arrive. Messages 3 and 8 launch tasks that are given
 * uiHandler; messages 4, 6 and 7 update files through addMoreFileRows and track listOffset. Cases
 * 2 and 8 call methods on activity.adapter, which only case 1 creates.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.ArrayList;

class PCVideoCloudMessageHandler extends Handler {
    /**
     * Holds the last page of rows received, shared by cases 4, 6 and 7.
     */
    private ArrayList list;
    final PCVideoCloudActivity activity;

    PCVideoCloudMessageHandler(PCVideoCloudActivity paramPCVideoCloudActivity) {
        this.activity = paramPCVideoCloudActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                return;
            case 30:
                this.activity.refreshLayout.refreshFailure();
                return;
            case 1:
                // A new adapter over the shared files list starts without the previous adapter's
                // checked and expanded state.
                this.activity.adapter = new VideoListAdapter(activity, activity, activity.files);
                this.activity.adapter.clearExpanded();
                this.activity.refreshLayout.setAdapter(this.activity.adapter);
                return;
            case 2:
                this.activity.adapter.clearExpanded();
                this.activity.adapter.notifyDataSetChanged();
                if (this.activity.files.size() > 0) {
                    this.activity.refreshLayout.setVisibility(0);
                    this.activity.emptyView.setText("");
                    this.activity.emptyView.setVisibility(8);
                } else {
                    this.activity.refreshLayout.setVisibility(8);
                    this.activity.emptyView.setText(R.string.empty_text);
                    this.activity.emptyView.setVisibility(0);
                }
                ProgressDialogUtil.dismissProgressDialog();
                return;
            case 3:
                // arg1 is stored as pageIndex. A value of zero or less closes the progress dialog
                // and shows the empty view instead of querying.
                this.activity.pageIndex = msg.arg1;

                if (this.activity.pageIndex <= 0) {
                    ProgressDialogUtil.dismissProgressDialog();
                    this.activity.refreshLayout.setVisibility(8);
                    this.activity.emptyView.setVisibility(0);
                    this.activity.emptyView.setText(R.string.empty_text);
                    return;
                }
                FilteredListTask filteredListTask = new FilteredListTask(this.activity, this.activity.uiHandler, this.activity.folderType, 1, 20, this.activity.operationType, -1);
                filteredListTask.execute(new Void[0]);
                return;
            case 4:
                this.list = (ArrayList) msg.obj;
                this.activity.addMoreFileRows(this.list);
                PCVideoCloudActivity localPCVideoCloudActivity = this.activity;
                // Each appended page adds one to listOffset. For example, it reads 1 after a
                // refresh and 3 after two more pages.
                localPCVideoCloudActivity.listOffset = (1 + localPCVideoCloudActivity.listOffset);
                return;
            case 6:
                // Cases 6 and 7 do the same work. They clear files before adding the page, so a
                // refresh replaces the list instead of appending duplicates, then reset listOffset
                // to 1 and end the pull-to-refresh.
                this.activity.files.clear();
                this.list = (ArrayList) msg.obj;
                this.activity.addMoreFileRows(this.list);
                this.activity.listOffset = 1;
                this.activity.refreshLayout.refreshSuccess();
                return;
            case 8:
                this.activity.pageIndex = msg.arg1;
                this.activity.searchPanel.setVisibility(8);
                // Here only exactly 0 counts as no results, unlike the zero-or-below test in case
                // 3. The search panel is hidden in both outcomes.
                if (this.activity.pageIndex == 0) {
                    ProgressDialogUtil.dismissProgressDialog();
                    this.activity.files.clear();
                    this.activity.adapter.clearExpanded();
                    this.activity.refreshLayout.setVisibility(8);
                    this.activity.emptyView.setText(R.string.empty_search_text);
                    this.activity.emptyView.setVisibility(0);
                    return;
                }
                QueryFileListTask localQueryFileListTask = new QueryFileListTask(this.activity, this.activity.uiHandler, this.activity.requestType, this.activity.searchKeyword, "00000000000000", "00000000000000", 1, 20, this.activity.folderType, this.activity.operationType, -1);
                localQueryFileListTask.execute(new Void[0]);
                return;
            case 20:
                CloudFile file = (CloudFile) msg.obj;
                this.activity.removeFileFromList(file);
                return;
            case 7:
                this.activity.files.clear();
                this.list = (ArrayList) msg.obj;
                this.activity.addMoreFileRows(this.list);
                this.activity.listOffset = 1;
                this.activity.refreshLayout.refreshSuccess();
        }
    }
}
