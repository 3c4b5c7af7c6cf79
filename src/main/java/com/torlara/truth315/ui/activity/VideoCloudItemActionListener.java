/*
 * Handles clicks on a detail-mode video row and on the delete popup that the row opens,
 * dispatching by view id to an action on the position captured at construction. The popup's two
 * buttons reuse this same listener, so first_btn deletes and second_btn dismisses for the row that
 * opened it. Expand state and the current popup are kept on the adapter, which all rows share.
 */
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

class VideoCloudItemActionListener implements View.OnClickListener {
	final CloudVideoAdapter adapter;
	private int position;

	public VideoCloudItemActionListener(CloudVideoAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	private void downloadItem() {
		CloudFile file = (CloudFile) this.adapter.items
				.get(this.position);
		TransferLauncher.startEditActivity(this.adapter.activity,
				file, this.position);
	}

	/**
	 * If a different, previously toggled row is still expanded, it is collapsed first, so this
	 * path leaves at most one row open. For example, with row 2 open, tapping expand on row 5 sets
	 * row 2 false, sets row 5 true and scrolls to row 5; tapping row 5 again only collapses it.
	 */
	private void toggleExpand() {
		if ((this.adapter.selectedPosition != -1)
				&& (this.adapter.selectedPosition != this.position)
				&& (this.adapter.expandedItems
						.get(this.adapter.selectedPosition))) {
			this.adapter.expandedItems.put(this.adapter.selectedPosition, false);
		}

		if (this.adapter.expandedItems.get(this.position)) {
			this.adapter.selectedPosition = this.position;
			this.adapter.notifyDataSetChanged();
			this.adapter.expandedItems.put(this.position, false);
		} else {
			this.adapter.selectedPosition = this.position;
			this.adapter.notifyDataSetChanged();
			this.adapter.expandedItems.put(this.position, true);
			this.adapter.activity.refreshLayout
					.smoothScrollToPosition(this.position);
		}
	}

	/**
	 * A fresh popup is inflated on each tap, and its view, buttons and window are stored on the
	 * adapter. deleteItem and dismissPopup therefore act on the most recent popup.
	 */
	private void showActionPopup() {
		this.adapter.loadingView = this.adapter.activity.getLayoutInflater()
				.inflate(R.layout.popupwindow_delete, null);

		this.adapter.firstButton = ((Button) this.adapter.loadingView
				.findViewById(R.id.first_btn));

		this.adapter.secondButton = ((Button) this.adapter.loadingView
				.findViewById(R.id.second_btn));

		this.adapter.firstButton.setOnClickListener(this);
		this.adapter.secondButton.setOnClickListener(this);

		this.adapter.actionPopup = CommonUtils.createPopupWindow(
				this.adapter.context, this.adapter.loadingView);

		// 80 is Gravity.BOTTOM
		this.adapter.actionPopup.showAtLocation(this.adapter.activity.rootLayout,
				80, 0, 0);
	}

	/**
	 * Shows the deleting dialog and starts SubmitTask with uiHandler, code 1, this row's file and
	 * 0, then closes the popup.
	 */
	private void deleteItem() {
		ProgressDialogUtil.showDeletingDialog(this.adapter.activity);

		SubmitTask submitTask = new SubmitTask(this.adapter.activity,
				this.adapter.activity.uiHandler, 1,
				(CloudFile) this.adapter.items.get(this.position), 0);
		submitTask.execute(new Void[0]);
		this.adapter.actionPopup.dismiss();
	}

	private void dismissPopup() {
		this.adapter.actionPopup.dismiss();
	}

	/**
	 * Checks the network against the user's Wi-Fi-only setting and checks that external storage is
	 * mounted, showing a toast and returning at the first failure. Only then does it start the
	 * download or report why it won't.
	 */
	private void startDownloadCheck() {
		CloudFile file = (CloudFile) this.adapter.items
				.get(this.position);
		// 0: any connection may be used, 1: Wi-Fi only
		int onlyWifi = UserInfoStore.getInstance(
				this.adapter.activity.getApplicationContext()).getOnlyWifi(
				this.adapter.activity.app.getUserId());
		// With an onlyWifi value other than 0 or 1, neither network check runs.
		if (onlyWifi == 0) {
			if (!TimeUtil.isMobileConnected(this.adapter.activity
					.getApplicationContext())
					&& !TimeUtil.isWifiConnected(this.adapter.activity
							.getApplicationContext())) {
				ToastUtil.showToast(this.adapter.activity, "当前网络不可用");
				return;
			}
		} else {
			if (onlyWifi == 1) {
				if (!TimeUtil.isWifiConnected(this.adapter.activity
						.getApplicationContext())) {
					ToastUtil.showToast(this.adapter.activity, "wifi不可用");
					return;
				}
			}
		}

		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(
					this.adapter.activity.getApplicationContext(), "SD卡不可用");
			return;
		}

		// A known path with neither the file nor its .temp partial on disk restarts from scratch
		// with status -1 and progress 0. Unlike the batch path, nothing is written to the store
		// here.
		if ((file.getLocalPath() != null)
				&& (!new File(file.getLocalPath()).exists())
				&& (!new File(file.getLocalPath() + ".temp").exists())) {
			file.setStatus(-1);
			file.setProgress(0);
			file.setStartTime(System.currentTimeMillis());
			TransferLauncher.startDownload(this.adapter.activity,
					file);
			ToastUtil.showToast(this.adapter.activity, "文件开始下载");
		} else {
			int downloadStatus = this.adapter.activity.fileStore.getDownloadStatus(
					this.adapter.activity.app.getUserId(),
					file.getFileId());
			// The stored status picks the outcome: -1 lookup error, 1 or 2 already in the download
			// list, 3 or 5 restarted through TransferLauncher, 4 already downloaded, 0 or -2
			// started via DownloadStartTask. Any other value shows nothing.
			switch (downloadStatus) {
			case -1:
				ToastUtil.showToast(this.adapter.activity, "查询文件信息错误");
				return;
			case 1:
			case 2:
				ToastUtil.showToast(this.adapter.activity, "文件已经在下载列表中");
				return;
			case 3:
			case 5:
				TransferLauncher.startDownload(this.adapter.activity,
						file);
				ToastUtil.showToast(this.adapter.activity, "文件开始下载");
				return;
			case 4:
				ToastUtil.showToast(this.adapter.activity, "文件已经成功下载");
				return;
			case 0:
			case -2:
				DownloadStartTask downloadStartTask = new DownloadStartTask(
						this.adapter.activity, file);
				downloadStartTask.execute(new Void[0]);
				ToastUtil.showToast(this.adapter.activity, "文件开始下载");
				return;
			}
		}
	}

	/**
	 * Ids not listed here fall through to default without effect.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more:
			showActionPopup();
			break;
		case R.id.expand:
			toggleExpand();
			break;
		case R.id.download:
			downloadItem();
			break;
		case R.id.save:
			startDownloadCheck();
			break;
		case R.id.first_btn:
			deleteItem();
			break;
		case R.id.second_btn:
			dismissPopup();
			break;
		default:
			break;
		}
	}
}
