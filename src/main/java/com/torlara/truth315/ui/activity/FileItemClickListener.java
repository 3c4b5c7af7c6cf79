/*
 * Handles clicks inside one row of the email file list, and on the delete popup that row opens,
 * for the file at a fixed position in the adapter's items. Depending on the clicked view, it opens
 * the edit screen, expands or collapses the row, shows the popup, submits a delete through
 * SubmitTask, or starts a download after checking the network, storage and download status. It
 * reads and writes state shared on the adapter: expandedStates, lastPosition, popupWindow and the
 * popup's buttons.
 */
package com.torlara.truth315.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadStartTask;
import com.torlara.truth315.task.SubmitTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.database.UserInfoStore;

import java.io.File;

class FileItemClickListener implements View.OnClickListener {
	final EmailFileAdapter adapter;

	private int position;

	public FileItemClickListener(EmailFileAdapter adapter, int position) {
		this.adapter = adapter;

		this.position = position;
	}

	private void queueDownload() {
		// Passes the node and its position to the edit screen through TransferLauncher.
		CloudFile node = (CloudFile) adapter.items.get(position);

		TransferLauncher.startEditActivity(adapter.activity, node, position);
	}

	private void toggleSelection() {
		// Only one row stays expanded, so a different row that was expanded before is collapsed
		// first.
		if (adapter.lastPosition != -1 && adapter.lastPosition != position) {
			if (adapter.expandedStates.get(adapter.lastPosition) == true) {
				adapter.expandedStates.put(adapter.lastPosition, false);
			}
		}

		// lastPosition is updated and the list is refreshed before this row's state flips.
		// Expanding also scrolls the list to the row.
		if (adapter.expandedStates.get(position) == true) {
			adapter.lastPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedStates.put(position, false);
		} else {
			adapter.lastPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedStates.put(position, true);
			adapter.activity.refreshLayout.smoothScrollToPosition(position);
		}
	}

	private void showPopupMenu() {
		// Inflates a fresh popup each time. This listener is set on both buttons, so their clicks
		// come back to onClick.
		adapter.headerView = adapter.activity.getLayoutInflater().inflate(
				R.layout.delete_pop_menu, null);
		adapter.selectAllButton = (Button) adapter.headerView
				.findViewById(R.id.select_all);
		adapter.deleteButton = (Button) adapter.headerView
				.findViewById(R.id.delete);
		adapter.selectAllButton.setOnClickListener(FileItemClickListener.this);
		adapter.deleteButton.setOnClickListener(FileItemClickListener.this);

		adapter.popupWindow = CommonUtils.createPopupWindow(adapter.context,
				adapter.headerView);
		adapter.popupWindow.showAtLocation(
				adapter.activity.bottomBar, Gravity.BOTTOM, 0, 0);

	}

	private void deleteItem() {
		ProgressDialogUtil.showDeletingDialog(adapter.activity);
		// Shows a deleting dialog, submits the file through SubmitTask with the value 1 and
		// reports to the activity's main handler, then closes the popup. popupWindow must already
		// exist from showPopupMenu.
		new SubmitTask(adapter.activity, adapter.activity.mainHandler,
				1, (CloudFile) adapter.items.get(position), 0)
				.execute();
		adapter.popupWindow.dismiss();
	}

	private void dismissPopup() {
		adapter.popupWindow.dismiss();
	}

	private void startFileDownload() {
		CloudFile node = (CloudFile) adapter.items.get(position);
		int onlyWifi = UserInfoStore.getInstance(
				adapter.activity.getApplicationContext()).getOnlyWifi(
				adapter.activity.app.getUserId());
		// The network rule comes from the user's onlyWifi setting: 0 needs mobile or wifi, 1 needs
		// wifi, and any other value skips the check.
		if (onlyWifi == 0) {
			if (!TimeUtil.isMobileConnected(adapter.activity
					.getApplicationContext())
					&& !TimeUtil.isWifiConnected(adapter.activity
							.getApplicationContext())) {
				ToastUtil.showToast(adapter.activity, "当前网络不可用");
				return;
			}
		} else if (onlyWifi == 1) {
			if (!TimeUtil.isWifiConnected(adapter.activity
					.getApplicationContext())) {
				ToastUtil.showToast(adapter.activity, "wifi不可用");
				return;
			}
		}

		// Downloads also need mounted external storage.
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(adapter.activity.getApplicationContext(),
					"SD卡不可用");
			return;
		}

		// When there is no local path, or the file or its .temp partial already exists, the stored
		// download status decides the action. Otherwise the node is reset and downloaded afresh.
		if (node.getLocalPath() == null
				|| new File(node.getLocalPath()).exists()
				|| new File(node.getLocalPath() + ".temp").exists()) {
			int type = adapter.activity.cloudStore.getDownloadStatus(
					adapter.activity.app.getUserId(), node.getFileId());
			// Statuses: -1 is a lookup error; 0 or -2 starts through DownloadStartTask; 1 or 2
			// means already queued; 3 or 5 restarts through TransferLauncher; 4 means already
			// done. Any other status does nothing.
			switch (type) {
			case -1:
				ToastUtil.showToast(adapter.activity, "查询文件信息错误");
				break;
			case 0:
			case -2:
				new DownloadStartTask(adapter.activity, node)
						.execute();
				ToastUtil.showToast(adapter.activity, "文件开始下载");
				break;
			case 1:
			case 2:
				ToastUtil.showToast(adapter.activity, "文件已经在下载列表中");
				break;
			case 3:
			case 5:
				TransferLauncher.startDownload(adapter.activity, node);
				ToastUtil.showToast(adapter.activity, "文件开始下载");
				break;
			case 4:
				ToastUtil.showToast(adapter.activity, "文件已经成功下载");
				break;
			default:
				break;
			}
		} else {
			// A recorded path whose file and .temp are both gone gets status -1, progress 0 and
			// the current time before the download starts.
			node.setDownloadStatus(-1);
			node.setDownloadProgress(0);
			node.setDownloadTime(System.currentTimeMillis());
			TransferLauncher.startDownload(adapter.activity, node);
			ToastUtil.showToast(adapter.activity, "文件开始下载");
		}
	}

	@Override
	public void onClick(View v) {
		// Row views and the popup buttons share this switch. Ids not listed are ignored.
		switch (v.getId()) {
		case R.id.file_operation_footer_layout:
			startFileDownload();
			break;
		case R.id.file_item_status_icon:
			toggleSelection();
			break;
		case R.id.select_all:
			deleteItem();
			break;
		case R.id.delete:
			dismissPopup();
			break;
		case R.id.file_operation_info_layout:
			queueDownload();
			break;
		case R.id.file_operation_clearcache_layout:
			showPopupMenu();
			break;
		}

	}

}
