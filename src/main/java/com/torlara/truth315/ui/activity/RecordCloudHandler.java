/*
 * Drives the cloud record list from messages. Page-count replies either start the first query task
 * or show an empty hint, batch replies fill or replace cloudActivity.records, and the finishing
 * message refreshes the adapter and hides the progress dialog. The adapter is created only by
 * message 1, so messages that touch recordAdapter rely on message 1 having been handled first.
 * Tasks started here are given cloudActivity.uiHandler, and pageOffset counts the batches appended
 * since the last reset.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.ArrayList;

class RecordCloudHandler extends Handler {
    
    final RecordCloudActivity cloudActivity;
    
    /**
     * Keeps only the most recent batch received by messages 4, 6 or 7.
     */
    private ArrayList list;
    
    RecordCloudHandler(RecordCloudActivity activity) {
        super();
        cloudActivity = activity;
    }
    
    /**
     * 响应消息 设置列表Adapter以及更新View
     * 
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        
            case 8:
                // arg1 carries the page count of a keyword search. Zero clears the records and
                // shows the search empty hint, and any other value starts a QueryFileListTask with
                // the current search type, keyword, user and menu position.
                cloudActivity.pageCount = msg.arg1;
                cloudActivity.searchMaskView.setVisibility(View.GONE);
                if (cloudActivity.pageCount == 0) {
                    ProgressDialogUtil.dismissProgressDialog();
                    cloudActivity.records.clear();
                    cloudActivity.recordAdapter.collapseAll();
                    cloudActivity.pullToRefreshList.setVisibility(View.GONE);
                    cloudActivity.emptyText.setText(R.string.search_empty_hint);
                    cloudActivity.emptyText.setVisibility(View.VISIBLE);
                } else {
                    QueryFileListTask task = new QueryFileListTask(cloudActivity, cloudActivity.uiHandler,
                            cloudActivity.searchType, cloudActivity.keyword,
                            "00000000000000", "00000000000000",
                            1, 20, cloudActivity.userId, cloudActivity.menuPosition, -1);
                    task.execute();
                }
                
                break;
            // 筛选页数
            case 3:
                // Unlike message 8, a negative count is also treated as empty here, and the
                // records list is left as it is.
                cloudActivity.pageCount = msg.arg1;
                if (cloudActivity.pageCount <= 0) {
                    ProgressDialogUtil.dismissProgressDialog();
                    cloudActivity.pullToRefreshList.setVisibility(View.GONE);
                    cloudActivity.emptyText.setText(R.string.cloud_empty_hint);
                    cloudActivity.emptyText.setVisibility(View.VISIBLE);
                } else {
                    FilteredListTask task = new FilteredListTask(cloudActivity, cloudActivity.uiHandler,
                            cloudActivity.userId, 1, 20,
                            cloudActivity.menuPosition, -1);
                    task.execute();
                }
                break;
            case 4:
                list = (ArrayList)msg.obj;
                // Each appended batch advances pageOffset by one; for example, a reset value of 1
                // becomes 2 after one more batch.
                cloudActivity.appendRecords(list);
                cloudActivity.pageOffset++;
                break;
            case 1:
                // Builds a fresh adapter over the same records list the other cases modify, so
                // appended batches appear once the adapter is notified.
                cloudActivity.recordAdapter = new RecordCloudAdapter(cloudActivity, cloudActivity, cloudActivity.records);
                cloudActivity.recordAdapter.collapseAll();
                cloudActivity.pullToRefreshList.setAdapter(cloudActivity.recordAdapter);
                break;
            case 20:
                CloudFile file = (CloudFile)msg.obj;
                cloudActivity.deleteRecord(file);
                break;
            
            case 6:
                // Messages 6 and 7 both replace the records with the new batch, reset pageOffset
                // to 1 and end the pull-to-refresh as successful.
                cloudActivity.records.clear();
                list = (ArrayList)msg.obj;
                cloudActivity.appendRecords(list);
                cloudActivity.pageOffset = 1;
                cloudActivity.pullToRefreshList.refreshSuccess();
                break;
            case 7:
                cloudActivity.records.clear();
                list = (ArrayList)msg.obj;
                cloudActivity.appendRecords(list);
                cloudActivity.pageOffset = 1;
                cloudActivity.pullToRefreshList.refreshSuccess();
                break;
            case 2:
                // Collapses rows before redrawing, then shows either the list or the cloud empty
                // hint, and always dismisses the progress dialog.
                cloudActivity.recordAdapter.collapseAll();
                cloudActivity.recordAdapter.notifyDataSetChanged();
                if (cloudActivity.records.size() > 0) {
                    cloudActivity.pullToRefreshList.setVisibility(View.VISIBLE);
                    cloudActivity.emptyText.setText("");
                    cloudActivity.emptyText.setVisibility(View.GONE);
                } else {
                    cloudActivity.pullToRefreshList.setVisibility(View.GONE);
                    cloudActivity.emptyText.setText(R.string.cloud_empty_hint);
                    cloudActivity.emptyText.setVisibility(View.VISIBLE);
                }
                ProgressDialogUtil.dismissProgressDialog();
                break;
            
            case 30:
                // Only ends the refresh gesture as failed; records and pageOffset stay unchanged.
                cloudActivity.pullToRefreshList.refreshFailure();
                break;
            default:
                break;
            
        }
        
    }
}
