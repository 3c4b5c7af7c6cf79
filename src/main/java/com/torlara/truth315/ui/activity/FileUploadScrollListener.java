/*
 * Loads the next page of cloud results when the list is scrolled to its last row. It picks the
 * filtered-list task or the query task by the activity's actionCode.
 */
package com.torlara.truth315.ui.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;

class FileUploadScrollListener implements OnScrollListener {

	final FileUploadCloudActivity fileUploadCloudActivity;
	
	FileUploadScrollListener(FileUploadCloudActivity fileUploadCloudActivity) {
		super();
		this.fileUploadCloudActivity = fileUploadCloudActivity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastPosition = fileUploadCloudActivity.pullToRefresh.getLastVisiblePosition();

		// onScroll fires repeatedly. It only goes on when the last item is visible, the list is
		// non-empty and searchPageIndex is at least 1.
		if ((lastPosition + 1) == totalItemCount && totalItemCount > 0
				&& fileUploadCloudActivity.searchPageIndex >= 1) {
			int nextIndex = fileUploadCloudActivity.searchPageIndex + 1;
			// Example: searchPageIndex 2 with pageIndex 3 requests page 3 at 20 items per page,
			// while pageIndex 2 requests nothing. hasMore is cleared first so later onScroll calls
			// skip the request until it is set true again.
			if (nextIndex <= fileUploadCloudActivity.pageIndex && fileUploadCloudActivity.hasMore) {
				fileUploadCloudActivity.hasMore = false;

				if (fileUploadCloudActivity.actionCode == 0) {
					new FilteredListTask(fileUploadCloudActivity, fileUploadCloudActivity.mainHandler, 
							fileUploadCloudActivity.currentFolderId, nextIndex,
							20,fileUploadCloudActivity.pendingPosition,-1).execute();
				} else {
					new QueryFileListTask(fileUploadCloudActivity, fileUploadCloudActivity.mainHandler,
							fileUploadCloudActivity.actionCode, fileUploadCloudActivity.searchKeyword, 
							"00000000000000", "00000000000000",nextIndex,
							20, fileUploadCloudActivity.currentFolderId,
							fileUploadCloudActivity.pendingPosition,-1).execute();
				}
			}
		}
	}
}
