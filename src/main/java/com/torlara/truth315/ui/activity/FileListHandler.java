/*
 * Handles list messages for TelCloudActivity: building the adapter, showing the list or the empty
 * hint, starting first-page and search loads, appending or replacing pages, and deleting a file.
 * Codes 3 and 8 read a count from arg1 and, when it allows, start FilteredListTask or
 * QueryFileListTask with activity.handler and activity.selected. Codes 4, 6 and 7 take a list from
 * obj and pass it to appendFiles.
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

class FileListHandler extends Handler {
	private ArrayList<CloudFile> records;

	final TelCloudActivity activity;

	FileListHandler(TelCloudActivity tel) {
		this.activity = tel;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Code 1 builds and attaches a new adapter over activity.items. Later codes call
		// adapter without a null check, so they rely on this having run.
		case 1:
			this.activity.adapter = new CloudAdapter(this.activity,
					this.activity, this.activity.items);
			this.activity.adapter.collapseAll();
			this.activity.pullLay.setAdapter(this.activity.adapter);
			return;
		case 2:
			// Open rows are collapsed before redrawing, so no toolbar stays open across a data change.
			this.activity.adapter.collapseAll();
			this.activity.adapter.notifyDataSetChanged();
			if (this.activity.items.size() > 0) {
				this.activity.pullLay.setVisibility(View.VISIBLE);
				this.activity.tishiText.setText("");
				this.activity.tishiText.setVisibility(View.GONE);
			} else {
				this.activity.pullLay.setVisibility(View.GONE);
				this.activity.tishiText.setText(R.string.recycle_file_empty);
				this.activity.tishiText.setVisibility(View.VISIBLE);
			}
			ProgressDialogUtil.dismissProgressDialog();
			return;
		case 3:
			// arg1 is stored in activity.index before the check, so a count of 0 or less still
			// overwrites the previous value.
			this.activity.index = msg.arg1;
			// The progress dialog is dismissed here only when the count is 0 or less. The other
			// branch leaves it as it is.
			if (this.activity.index <= 0) {
				ProgressDialogUtil.dismissProgressDialog();
				this.activity.pullLay.setVisibility(View.GONE);
				this.activity.tishiText.setVisibility(View.VISIBLE);
				this.activity.tishiText.setText(R.string.recycle_file_empty);
			} else {
				new FilteredListTask(this.activity, this.activity.handler,
						this.activity.tab_id_cloud, 1, 20, this.activity.selected, -1)
						.execute(new Void[0]);
			}
			return;
		case 4:
			// Code 4 appends a page and advances manage_item, while 6 and 7 replace the list and
			// reset it to 1.
			this.records = (ArrayList) msg.obj;
			this.activity.appendFiles(this.records);
			TelCloudActivity telCloudActivity = this.activity;
			telCloudActivity.manage_item++;
			return;
		// Codes 6 and 7 are handled identically. items is cleared before appending, so the new
		// rows replace the old ones instead of following them.
		case 6:
			this.activity.items.clear();
			this.records = (ArrayList) msg.obj;
			this.activity.appendFiles(this.records);
			this.activity.manage_item = 1;
			this.activity.pullLay.refreshSuccess();
			return;
		case 7:
			this.activity.items.clear();
			this.records = (ArrayList) msg.obj;
			this.activity.appendFiles(this.records);
			this.activity.manage_item = 1;
			this.activity.pullLay.refreshSuccess();
			return;
		case 8:
			this.activity.index = msg.arg1;
			this.activity.searchOverlay.setVisibility(View.GONE);
			// Unlike code 3, only an exact 0 shows the empty hint here, and a negative arg1 starts
			// a query. The search overlay is hidden in both cases.
			if (this.activity.index == 0) {
				ProgressDialogUtil.dismissProgressDialog();
				this.activity.items.clear();
				this.activity.adapter.collapseAll();
				this.activity.pullLay.setVisibility(View.GONE);
				this.activity.tishiText.setText(R.string.query_tel_empty);
				this.activity.tishiText.setVisibility(View.VISIBLE);
			} else {
				new QueryFileListTask(this.activity, this.activity.handler,
						this.activity.filter, this.activity.fileName, "00000000000000",
						"00000000000000", 1, 20, this.activity.tab_id_cloud,
						this.activity.selected, -1).execute(new Void[0]);
			}
			return;
		case 20:
			// Code 20 expects one CloudFile in obj and hands it to deleteFile.
			CloudFile f = (CloudFile) msg.obj;
			this.activity.deleteFile(f);
			return;
		case 30:
			// Code 30 falls through to default, which only returns.
			this.activity.pullLay.refreshFailure();
		default:
			return;
		}
	}
}
