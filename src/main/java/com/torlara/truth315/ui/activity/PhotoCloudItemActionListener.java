/*
 * Handles clicks for one list row and for the confirmation popup it opens, dispatching on the
 * clicked view's id and acting on the CloudFile at its stored position in adapter.items. It
 * changes shared adapter state: the expand flags, lastExpandedPosition, and the popup fields.
 * showActionPopup fills those popup fields, and confirmDownload and dismissPopup read them, so
 * those two rely on a popup having been shown first. A remote download first passes a network
 * check against the account's setting and a storage check, then either starts at once or branches
 * on the status that the photo DAO reports.
 */
package com.torlara.truth315.ui.activity;

import android.view.Gravity;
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

class PhotoCloudItemActionListener implements View.OnClickListener {
	final PhotoCloudAdapter adapter;

	private int position;

	/**
	 * 构造方法
	 */
	public PhotoCloudItemActionListener(PhotoCloudAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * Opens the edit screen through TransferLauncher, passing the file and its list position.
	 */
	private void fetchDetail() {
		CloudFile file = (CloudFile) adapter.items.get(position);
		TransferLauncher.startEditActivity(this.adapter.activity, file, position);
	}

	/**
	 * 处理展开和收起
	 */
	private void toggleExpand() {
		// Collapses the previously expanded row when it differs from this one, so tapping a new
		// row closes the earlier one.
		if (adapter.lastExpandedPosition != -1
				&& adapter.lastExpandedPosition != position) {
			if (adapter.expandedItems.get(adapter.lastExpandedPosition)) {
				adapter.expandedItems.put(adapter.lastExpandedPosition, false);
			}
		}

		// 当前展开的位置，是之前的位置
		if (this.adapter.expandedItems.get(position)) {
			adapter.lastExpandedPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedItems.put(position, false);
		} else {
			adapter.lastExpandedPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedItems.put(position, true);
			adapter.activity.refreshLayout.smoothScrollToPosition(position);
		}
	}

	/**
	 * 显示确认弹窗
	 */
	private void showActionPopup() {
		// A new popup view and window are built on every call, and both of its buttons route back
		// to this same listener, so this listener's position decides which file confirmDownload
		// submits.
		adapter.popupView = adapter.activity.getLayoutInflater().inflate(
				R.layout.popup_download, null);
		adapter.downloadButton = (Button) adapter.popupView
				.findViewById(R.id.btn_pop_download);
		adapter.cancelButton = (Button) adapter.popupView
				.findViewById(R.id.btn_pop_cancel);
		adapter.downloadButton.setOnClickListener(this);
		adapter.cancelButton.setOnClickListener(this);

		adapter.popupWindow = CommonUtils.createPopupWindow(adapter.context,
				adapter.popupView);
		adapter.popupWindow.showAtLocation(adapter.activity.anchorView, Gravity.BOTTOM, 0, 0);

	}

	private void confirmDownload() {
		ProgressDialogUtil.showWaiting(this.adapter.activity);
		// The waiting dialog is shown before the SubmitTask starts, the task is given the
		// activity's cloudHandler, and the popup closes at once without waiting for the task.
		new SubmitTask(this.adapter.activity, this.adapter.activity.cloudHandler, 1,
				(CloudFile) this.adapter.items.get(position), 0).execute(new Void[0]);
		adapter.popupWindow.dismiss();
	}

	private void dismissPopup() {
		adapter.popupWindow.dismiss();
	}

	private void startDownload() {
		CloudFile file = (CloudFile) adapter.items.get(position);

		// The account's setting decides the network check: 0 accepts a mobile or a wifi
		// connection, 1 requires wifi, and any other value skips the check.
		int p = UserInfoStore.getInstance(adapter.activity.getApplicationContext()).getOnlyWifi(
						this.adapter.activity.app.getAccount());
		// mobile net default
		if (p == 0) {
			boolean f1 = TimeUtil.isMobileConnected(this.adapter.activity
					.getApplicationContext());
			boolean f2 = TimeUtil.isWifiConnected(this.adapter.activity
					.getApplicationContext());
			if (f1 || f2) {

			} else {
				ToastUtil.showToast(this.adapter.activity, "当前网络不可用");
				return;
			}
			// only wifi
		} else if (p == 1) {
			boolean f2 = TimeUtil.isWifiConnected(this.adapter.activity
					.getApplicationContext());
			if (f2) {

			} else {
				ToastUtil.showToast(this.adapter.activity, "wifi不可用");
				return;
			}
		}

		// External storage must be mounted before either download path below runs.
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(
					this.adapter.activity.getApplicationContext(), "SD卡不可用");
			return;
		}

		// 本地文件和临时文件都不存在的时候
		if (file.getLocalPath() != null
				&& (!new File(file.getLocalPath()).exists()) && (!new File(
						file.getLocalPath() + ".temp").exists())) {
			file.setState(-1);
			file.setProgress(0);
			file.setTimestamp(System.currentTimeMillis());

			TransferLauncher.startDownload(this.adapter.activity, file);
			ToastUtil.showToast(this.adapter.activity, "文件开始下载");
			return;
		}

		// The DAO status chooses the action: -1 reports a lookup error, 0 and -2 start a
		// DownloadStartTask, 1 and 2 report that the file is already in the download list, 3 and 5
		// restart it through TransferLauncher, and 4 reports that it is already downloaded. Any
		// other value does nothing.
		int state = this.adapter.activity.photoDao.getDownloadStatus(
				this.adapter.activity.app.getAccount(), file.getFileId());

		switch (state) {
		case -1:
			ToastUtil.showToast(this.adapter.activity, "查询文件信息错误");
			break;
		case 0:
		case -2:
			new DownloadStartTask(this.adapter.activity, file).execute(new Void[0]);
			ToastUtil.showToast(this.adapter.activity, "文件开始下载");
			break;
		case 1:
		case 2:
			ToastUtil.showToast(this.adapter.activity, "文件已经在下载列表中");
			break;
		case 3:
		case 5:
			TransferLauncher.startDownload(this.adapter.activity, file);
			ToastUtil.showToast(this.adapter.activity, "文件开始下载");
			break;
		case 4:
			ToastUtil.showToast(this.adapter.activity, "文件已经成功下载");
			break;
		}
	}

	/**
	 * 按钮点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		 
		case R.id.but_expanded: // 展开按钮
			toggleExpand();
			break;

		case R.id.btn_delete:
			showActionPopup();
			break;
			
		case R.id.btn_detail:
			fetchDetail();
			break;
			
		case R.id.btn_far_download:
			startDownload();
			break;
			
		case R.id.btn_pop_download: // 弹窗确认按钮
			confirmDownload();
			break;
			
		case R.id.btn_pop_cancel: // 弹窗取消按钮
			dismissPopup();
			break;
		}
	}
}
