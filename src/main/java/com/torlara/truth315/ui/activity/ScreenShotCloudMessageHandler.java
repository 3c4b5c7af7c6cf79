/*
 * Drives the cloud screenshot list from numbered messages. Code 1 builds and attaches the adapter,
 * and 3 and 8 take a page count and start the first 20-item page of a filtered list or a search.
 * Code 4 appends a page, and 6 and 7 replace the list after a pull refresh. Code 2 re-syncs
 * visibility and closes the progress dialog, 20 deletes one file, and 30 marks the refresh as
 * failed.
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

class ScreenShotCloudMessageHandler extends Handler {

	final ScreenShotCloudActivity activity;
	/**
	 * Holds the list from the latest page message; it is only read within the same case.
	 */
	private ArrayList items;
	
	ScreenShotCloudMessageHandler(ScreenShotCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			activity.adapter = new ScreenShotCloudAdapter(activity, activity, activity.screenShots);
			activity.adapter.deselectAll();
			activity.pullToRefresh.setAdapter(activity.adapter);
			break;
		}
		case 2: {
			activity.adapter.deselectAll();
			activity.adapter.notifyDataSetChanged();
			if (activity.screenShots.size() > 0) {
				activity.pullToRefresh.setVisibility(View.VISIBLE);
				activity.emptyText.setText("");
				activity.emptyText.setVisibility(View.GONE);
			} else {
				activity.pullToRefresh.setVisibility(View.GONE);
				activity.emptyText.setText(R.string.empty_cloud_screenshot);
				activity.emptyText.setVisibility(View.VISIBLE);
			}
			ProgressDialogUtil.dismissProgressDialog();
			break;
		}
		case 3: {
			activity.pageCount = msg.arg1;
			// A zero or negative page count means there are no results, so the empty label
			// replaces the list and no page is loaded.
			if(activity.pageCount <= 0){
				ProgressDialogUtil.dismissProgressDialog();
				activity.pullToRefresh.setVisibility(View.GONE);
				activity.emptyText.setText(R.string.empty_cloud_screenshot);
				activity.emptyText.setVisibility(View.VISIBLE);
			}else{
				FilteredListTask task = new FilteredListTask(activity, activity.mainHandler,
						activity.categoryId, 1, 20, activity.selectedOption, -1);
				task.execute();
			}
			break;
		}
		case 8: {
			activity.pageCount = msg.arg1;
			activity.searchOverlay.setVisibility(View.GONE);
			// Only a count of exactly zero clears screenShots and shows the search-empty text; any
			// other count runs the query for page 1.
			if (activity.pageCount == 0) {
				ProgressDialogUtil.dismissProgressDialog();
				activity.screenShots.clear();
				activity.adapter.deselectAll();
				activity.pullToRefresh.setVisibility(View.GONE);
				activity.emptyText.setText(R.string.empty_combine_search);
				activity.emptyText.setVisibility(View.VISIBLE);
			} else {
				QueryFileListTask task = new QueryFileListTask(activity, activity.mainHandler,
						activity.searchType, activity.keyword, "00000000000000",
						"00000000000000", 1, 20, activity.categoryId, activity.selectedOption,
						-1);
				task.execute();
			}
			break;
		}
		case 4: {
			items = (ArrayList) msg.obj;
			activity.addScreenShots(items);
			// currentPage counts the pages appended so far; cases 6 and 7 reset it to 1 after
			// replacing the list.
			activity.currentPage ++;
			break;
		}
		case 6:{
			activity.screenShots.clear();
			items = (ArrayList) msg.obj;
			activity.addScreenShots(items);
			activity.currentPage = 1;
			activity.pullToRefresh.refreshSuccess();
			break;
		}
		case 20:{
			CloudFile file = (CloudFile) msg.obj;
			activity.deleteFile(file);
			break;
		}
		case 7:{
			activity.screenShots.clear();
			items = (ArrayList) msg.obj;
			activity.addScreenShots(items);
			activity.currentPage = 1;
			activity.pullToRefresh.refreshSuccess();
			break;
		}
		case 30:{
			// There is no break here: control falls into default, which does nothing.
			activity.pullToRefresh.refreshFailure();
		}
		default:break;
		}
	}
}
