/*
 * Reacts to message codes for TelCloudActivity: 0 redraws the list and toggles the empty hint, 3
 * opens the deleting dialog, and 9 loads a file list. Codes 1, 2, 4 and 5 each show a toast, and
 * other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

class RefreshHandler extends Handler {
	final TelCloudActivity activity;

	RefreshHandler(TelCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// UploadTask sends 3 to open the deleting dialog, and DeleteDownloadsTask sends 0 to
		// redraw afterwards. Code 9 passes the list in obj to loadFiles.
		switch (msg.what) {
		case 0:
			if (this.activity.items.size() > 0) {
				this.activity.pullLay.setVisibility(View.VISIBLE);
				this.activity.tishiText.setText("");
				this.activity.tishiText.setVisibility(View.GONE);
			} else {
				this.activity.pullLay.setVisibility(View.GONE);
				this.activity.tishiText.setVisibility(View.VISIBLE);
				this.activity.tishiText.setText(R.string.recycle_file_empty);
			}
			// Checks are cleared before notifying, so rows removed by a batch action leave no
			// checked positions behind.
			this.activity.adapter.clearChecked();
			this.activity.adapter.notifyDataSetChanged();
			return;
		case 1:
			ToastUtil.showToast(this.activity, (int) R.string.file_not_exists);
			return;
		case 2:
			ToastUtil.showToast(this.activity, "文件开始下载");
			return;
		case 3:
			ProgressDialogUtil.showDeletingDialog(this.activity);
			return;
		case 4:
			ToastUtil.showToast(this.activity, "文件已经成功下载");
			return;
		case 5:
			ToastUtil.showToast(this.activity, "文件已经在下载列表中");
			return;
		case 9:
			// obj must be an ArrayList or the cast throws. Its elements are not checked until
			// loadFiles uses them.
			ArrayList<CloudFile> records = (ArrayList) msg.obj;
			this.activity.loadFiles(records);
			return;
		default:
			return;
		}
	}
}
