/*
 * Applies the results of list loads, searches and deletes to WebSaveCloudActivity, switching on
 * msg.what. Codes 6 and 7 replace the list with a first page and 4 appends a further page. Code 1
 * installs a new adapter and 2 redraws with the empty state. Codes 3 and 8 take arg1 as pageIndex
 * and start loading page 1 through FilteredListTask or QueryFileListTask, both given
 * activity.mainHandler. Code 20 deletes one file and 30 ends a failed refresh.
 */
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

class WebSaveLoadHandler extends Handler {
	private ArrayList itemList;
	final WebSaveCloudActivity activity;

	WebSaveLoadHandler(WebSaveCloudActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		default:
			return;
		// Codes 7 and 6 do the same work: clear the list, add the first page from msg.obj, reset
		// searchPageIndex to 1 and end the pull-to-refresh.
		case 7:
			this.activity.fileList.clear();
			itemList = ((ArrayList) msg.obj);
			this.activity.addFiles(itemList);
			this.activity.searchPageIndex = 1;
			this.activity.listView.refreshSuccess();
			return;
		case 6:
			activity.fileList.clear();
			itemList = ((ArrayList) msg.obj);
			activity.addFiles(itemList);
			this.activity.searchPageIndex = 1;
			this.activity.listView.refreshSuccess();
			return;
		case 1:
			// Each code 1 builds a new adapter over the same fileList, so the checked and expanded
			// state of the old adapter is not carried over.
			activity.fileAdapter = new WebSaveCloudAdapter(this.activity,
					this.activity, this.activity.fileList);
			activity.fileAdapter.collapseAll();
			activity.listView.setAdapter(this.activity.fileAdapter);
			return;
		case 2:
			activity.fileAdapter.collapseAll();
			activity.fileAdapter.notifyDataSetChanged();

			// Shows the list when it has rows; otherwise it hides the list and shows the none_file
			// text. The progress dialog is dismissed in both cases.
			if (this.activity.fileList.size() > 0) {
				activity.listView.setVisibility(View.VISIBLE);
				activity.emptyText.setText("");
				activity.emptyText.setVisibility(View.GONE);
			} else {
				activity.listView.setVisibility(View.GONE);
				activity.emptyText.setText(R.string.none_file);
				activity.emptyText.setVisibility(View.VISIBLE);
			}

			ProgressDialogUtil.dismissProgressDialog();
			return;
		case 3:
			activity.pageIndex = msg.arg1;

			// A pageIndex of zero or less means there is nothing to load, so the empty text is
			// shown instead of querying. For example, arg1 3 loads page 1 with 20 rows.
			if (activity.pageIndex <= 0) {
				ProgressDialogUtil.dismissProgressDialog();
				activity.listView.setVisibility(View.GONE);
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.emptyText.setText(R.string.none_file);
				return;
			} else {
				FilteredListTask task = new FilteredListTask(activity,
						activity.mainHandler, activity.folderId, 1, 20,
						activity.pendingAction, -1);
				task.execute(new Void[0]);
				return;
			}
		case 4:
			// Appends without clearing and advances searchPageIndex, for example from 1 to 2 after
			// one further page.
			itemList = ((ArrayList) msg.obj);
			this.activity.addFiles(itemList);
			this.activity.searchPageIndex = this.activity.searchPageIndex + 1;
			return;
		case 8:
			activity.pageIndex = msg.arg1;
			activity.searchOverlay.setVisibility(View.GONE);

			// Only exactly 0 counts as empty here, unlike the <= 0 test in case 3. The list is
			// then cleared and the none_filtered_file text shown.
			if (activity.pageIndex == 0) {
				ProgressDialogUtil.dismissProgressDialog();
				activity.fileList.clear();
				activity.fileAdapter.collapseAll();
				activity.listView.setVisibility(View.GONE);
				activity.emptyText.setText(R.string.none_filtered_file);
				activity.emptyText.setVisibility(View.VISIBLE);
				return;
			} else {
				QueryFileListTask task = new QueryFileListTask(activity,
						activity.mainHandler, activity.searchType,
						activity.searchKeyword, "00000000000000",
						"00000000000000", 1, 20, activity.folderId,
						activity.pendingAction, -1);
				task.execute(new Void[0]);
				return;
			}
		case 20:
			CloudFile file = (CloudFile) msg.obj;
			activity.deleteFile(file);
			return;
		case 30:
			activity.listView.refreshFailure();
		}
	}
}
