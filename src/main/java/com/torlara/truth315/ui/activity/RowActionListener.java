package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.DownloadStartTask;
import com.torlara.truth315.task.SubmitTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

/**
 * Handles the expand icon, action panels and popup buttons of one normal-mode row. The position is
 * fixed when the row is bound.
 */
class RowActionListener implements View.OnClickListener {
	final RecordCloudAdapter adapter;
	private int position;

	public RowActionListener(RecordCloudAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * Opens the edit activity for the row's file and passes its position.
	 */
	private void startDownload() {
		CloudFile file = (CloudFile) adapter.items.get(position);
		TransferLauncher.startEditActivity(adapter.activity, file, position);
	}

	/**
	 * Collapses the previously expanded row so that at most one is open, then toggles this one.
	 */
	private void toggleExpanded() {
		if ((adapter.expandedPosition != -1)
				&& (adapter.expandedPosition != position)
				&& (adapter.expandedRows
						.get(adapter.expandedPosition))) {
			adapter.expandedRows.put(adapter.expandedPosition,
					false);
		}
		if (adapter.expandedRows
				.get(position)) {
			adapter.expandedPosition = position;
			// The list rebinds on its next layout pass, so the flag written just after this call
			// still shows.
			adapter.notifyDataSetChanged();
			adapter.expandedRows.put(position, false);
		} else {
			adapter.expandedPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedRows.put(position, true);
			adapter.activity.pullToRefreshList.smoothScrollToPosition(position);
		}
	}

	/**
	 * A fresh popup is inflated on each call. Confirm and cancel route back through onClick.
	 * Gravity 80 is Gravity.BOTTOM.
	 */
	private void showPopupMenu() {
		this.adapter.popupView = this.adapter.activity.getLayoutInflater()
				.inflate(R.layout.exit_popup_window, null);
		this.adapter.confirmButton = (Button) this.adapter.popupView
				.findViewById(R.id.popup_exit_confirm);
		this.adapter.cancelButton = (Button) this.adapter.popupView
				.findViewById(R.id.popup_exit_cancel);
		this.adapter.confirmButton.setOnClickListener(this);
		this.adapter.cancelButton.setOnClickListener(this);
		this.adapter.popupWindow = CommonUtils.createPopupWindow(
				this.adapter.context, this.adapter.popupView);
		this.adapter.popupWindow.showAtLocation(
				this.adapter.activity.rootLayout, 80, 0, 0);
	}

	/**
	 * Shows a progress dialog and starts SubmitTask for this row's file, then closes the popup.
	 */
	private void confirmDownload() {
		ProgressDialogUtil.showDeletingDialog(this.adapter.activity);
		new SubmitTask(this.adapter.activity,
				this.adapter.activity.uiHandler, 1,
				(CloudFile) this.adapter.items.get(this.position), 0)
				.execute(new Void[0]);
		adapter.popupWindow.dismiss();
	}

	private void dismissPopup() {
		this.adapter.popupWindow.dismiss();
	}

	/**
	 * Network mode 0 needs any connection and mode 1 needs wifi. Other modes skip the network
	 * check.
	 */
	private void tryDownload() {
		CloudFile file = (CloudFile) adapter.items.get(position);
		// 0: any network allowed, 1: wifi only
		int networkMode = UserInfoStore.getInstance(
				adapter.activity.getApplicationContext()).getOnlyWifi(adapter.activity.myApplication.getAccount());
		if (networkMode == 0) {
			if (!TimeUtil.isMobileConnected(adapter.activity.getApplicationContext())
					&& !TimeUtil.isWifiConnected(adapter.activity.getApplicationContext())) {
				ToastUtil.showToast(adapter.activity, "当前网络不可用");
				return;
			}
		} else if (networkMode == 1) {
			if (!TimeUtil.isWifiConnected(adapter.activity.getApplicationContext())) {
				ToastUtil.showToast(adapter.activity, "wifi不可用");
				return;
			}
		}
		// Storage is checked next. The local-file test matches DownloadSelectionTask: with nothing
		// on disk, the download starts fresh.
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(adapter.activity.getApplicationContext(),
					"SD卡不可用");
		} else if ((file.getLocalPath() != null)
				&& (!new File(file.getLocalPath()).exists())
				&& (!new File(file.getLocalPath() + ".temp").exists())) {
			file.setDownloadState(-1);
			file.setProgress(0);
			file.setStartTime(System.currentTimeMillis());

			TransferLauncher.startDownload(adapter.activity, file);
			ToastUtil.showToast(adapter.activity, "文件开始下载");
		} else {
			int status = adapter.activity.recordDatabase.getDownloadStatus(adapter.activity.myApplication.getAccount(), file.getFileId());
			// Status -1 is a query error. 0 or -2 resume through DownloadStartTask, 1 or 2 are
			// already queued, 3 or 5 restart, 4 is done, and anything else is ignored.
			switch (status) {
				case -1:
					ToastUtil.showToast(adapter.activity, "查询文件信息错误");
					break;
				case 0:
				case -2:
					new DownloadStartTask(adapter.activity, file).execute(new Void[0]);
					ToastUtil.showToast(adapter.activity, "文件开始下载");
					break;
				case 1:
				case 2:
					ToastUtil.showToast(adapter.activity, "文件已经在下载列表中");
					break;
				case 3:
				case 5:
					TransferLauncher.startDownload(adapter.activity, file);
					ToastUtil.showToast(adapter.activity, "文件开始下载");
					break;
				case 4:
					ToastUtil.showToast(adapter.activity, "文件已经成功下载");
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_immediate:
			tryDownload();
			break;
		case R.id.action_download:
			showPopupMenu();
			break;
		case R.id.action_edit:
			startDownload();
			break;
		case R.id.expand_item:
			toggleExpanded();
			break;
		case R.id.popup_exit_confirm:
			confirmDownload();
			break;
		case R.id.popup_exit_cancel:
			dismissPopup();
		}
	}
}
