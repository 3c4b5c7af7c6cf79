/*
 * Applies results posted by background tasks to the cloud file list screen, keyed on msg.what.
 * Count messages (3 for the whole list, 8 for a search) either show an empty view or start a first
 * query task that reports to activity.mainHandler. List messages either append a page (4) or
 * replace the list and reset paging (6, 7), while 1 and 2 bind the adapter and refresh visibility.
 * All screen state lives on the activity; this handler keeps only the last list it received.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.ListQueryTask;
import com.torlara.truth315.task.QueryFileListTask;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.ArrayList;

class AllFileCloudListHandler extends Handler {
    final AllFileCloudActivity activity;
    private ArrayList<CloudFile> fileList;

    AllFileCloudListHandler(AllFileCloudActivity allFileCloudActivity) {
        super();
        activity = allFileCloudActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 30:
                // Code 30 only ends the pull-to-refresh spinner and leaves the list as it was.
                activity.listView.refreshFailure();
                break;

            case 3:
                // arg1 carries the file count; load the first page when there is any
                activity.pageIndex = msg.arg1;
                // A negative count is treated like zero here.
                if (activity.pageIndex <= 0) {
                    ProgressDialogUtil.dismissProgressDialog();
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.emptyView.setText(R.string.no_media_file);
                    break;
                }
                ListQueryTask task4 = new ListQueryTask(activity, activity.mainHandler, 1, 20, activity.pendingAction, -1);
                task4.execute();
                break;
            case 4:
                // Unchecked cast: the sender must put an ArrayList<CloudFile> in obj.
                fileList = (ArrayList<CloudFile>) msg.obj;
                activity.addFiles(fileList);
                // Appends without clearing and bumps pageCount by one for each page received.
                activity.pageCount++;
                break;

            case 6:
                // Replaces the list rather than appending, so the page counter restarts at 1.
                activity.fileList.clear();
                fileList = (ArrayList<CloudFile>) msg.obj;
                activity.addFiles(fileList);
                activity.pageCount = 1;
                activity.listView.refreshSuccess();
                break;

            case 7:
                activity.fileList.clear();
                fileList = (ArrayList<CloudFile>) msg.obj;
                activity.addFiles(fileList);
                activity.pageCount = 1;
                activity.listView.refreshSuccess();
                break;
            case 1:
                // Builds a fresh adapter over the activity's list. Codes 2 and 8 call into
                // fileAdapter, so this must run before them.
                activity.fileAdapter = new FileListAdapter(activity, activity, activity.fileList);
                activity.fileAdapter.clearExpanded();
                activity.listView.setAdapter(activity.fileAdapter);
                break;
            case 2:
                activity.fileAdapter.clearExpanded();
                activity.fileAdapter.notifyDataSetChanged();

                // Chooses between the list and the empty text from the list size after the adapter
                // refresh.
                if (activity.fileList.size() > 0) {
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.emptyView.setText("");
                    activity.emptyView.setVisibility(View.GONE);
                } else {
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyView.setText(R.string.no_media_file);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
                ProgressDialogUtil.dismissProgressDialog();
                break;
            case 20:
                CloudFile deleteFileBean = (CloudFile) msg.obj;
                activity.deleteFile(deleteFileBean);
                break;
            case 8:
                // arg1 carries the search result count
                activity.pageIndex = msg.arg1;
                activity.searchOverlay.setVisibility(View.GONE);
                // Only exactly zero takes the empty branch. Here the list is cleared so stale rows
                // vanish from the adapter.
                if (activity.pageIndex == 0) {
                    ProgressDialogUtil.dismissProgressDialog();
                    activity.fileList.clear();
                    activity.fileAdapter.clearExpanded();
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyView.setText(R.string.no_search_result);
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    QueryFileListTask task = new QueryFileListTask(activity, activity.mainHandler, activity.searchMode, activity.keyword, "00000000000000", "00000000000000", 1, 20, activity.sortType,activity.pendingAction,-1);
                    task.execute();
                }
                break;
            default:
                break;
        }
    }
}
