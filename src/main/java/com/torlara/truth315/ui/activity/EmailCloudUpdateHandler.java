package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;
import com.torlara.truth315.util.ProgressDialogUtil;

/**
 * Turns results from the list and search tasks into UI changes for EmailCloudActivity.
 */
class EmailCloudUpdateHandler extends Handler {
	private ArrayList fileList;
	final EmailCloudActivity activity;

	EmailCloudUpdateHandler(EmailCloudActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// The new adapter wraps activity.fileList itself, so later clear() and appendFiles() calls
		// show up in it.
		case 1:
			activity.fileAdapter = new EmailFileAdapter(
					activity, activity, activity.fileList);
			activity.fileAdapter.collapseAll();
			activity.refreshLayout.setAdapter(activity.fileAdapter);
			break;
		// arg1 is the page count; zero or less shows the empty text, otherwise page 1 is fetched
		// with 20 items.
		case 3:
			activity.pageCounter = msg.arg1;
			if (activity.pageCounter <= 0) {
				ProgressDialogUtil.dismissProgressDialog();
				activity.refreshLayout.setVisibility(View.GONE);
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.emptyText.setText(R.string.no_files_found);
			} else {
				new FilteredListTask(
					activity,
					activity.mainHandler, 
					activity.filterCode, 
					1, 
					20,
					activity.menuChoice,
					-1).execute();
			}
			break;
		// Another page of results: appended to the list, and pageIndex advances by one.
		case 4:
			fileList = (ArrayList) msg.obj;
			activity.appendFiles(fileList);
			activity.pageIndex += 1;
			break;
		// Cases 7 and 6 replace the whole list, reset pageIndex to 1 and end the pull-to-refresh.
		case 7:
			activity.fileList.clear();
			fileList = (ArrayList) msg.obj;
			activity.appendFiles(fileList);
			activity.pageIndex = 1;
			activity.refreshLayout.refreshSuccess();
			break;
		case 6:
			activity.fileList.clear();
			fileList = (ArrayList) msg.obj;
			activity.appendFiles(fileList);
			activity.pageIndex = 1;
			activity.refreshLayout.refreshSuccess();
			break;
		case 30:
			activity.refreshLayout.refreshFailure();
			break;
		// Collapses first, because expansion flags are stored by position and the rows may have
		// moved.
		case 2:
			activity.fileAdapter.collapseAll();
			activity.fileAdapter.notifyDataSetChanged();
			if (activity.fileList.size() > 0) {
				activity.refreshLayout.setVisibility(View.VISIBLE);
				activity.emptyText.setText("");
				activity.emptyText.setVisibility(View.GONE);
			} else {
				activity.refreshLayout.setVisibility(View.GONE);
				activity.emptyText.setText(
					R.string.no_files_found);
				activity.emptyText.setVisibility(View.VISIBLE);
			}
			ProgressDialogUtil.dismissProgressDialog();
			break;
		// Search count. Only exactly 0 shows the no-result text; any other value, even a negative
		// one, starts the query.
		case 8:
			activity.pageCounter = msg.arg1;
			activity.searchOverlay.setVisibility(View.GONE);
			if (activity.pageCounter == 0) {
				ProgressDialogUtil.dismissProgressDialog();
				/* 展示搜索的内容 */
				activity.fileList.clear();
				activity.fileAdapter.collapseAll();
				activity.refreshLayout.setVisibility(View.GONE);
				activity.emptyText.setText(R.string.no_search_result);
				activity.emptyText.setVisibility(View.VISIBLE);
			} else {
				new QueryFileListTask(
						activity,
						activity.mainHandler, 
						activity.requestType,
						activity.keyword,
						"00000000000000",
						"00000000000000",
						1,
						20,
						activity.filterCode,
						activity.menuChoice,
						-1).execute();
			}
		break;
		case 20:
			CloudFile itemFile = (CloudFile) msg.obj;
			activity.deleteFile(itemFile);
			break;
		default:
			break;
		}
	}
}
