package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.Button;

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
 * Handles a row's action views and the popup's two buttons by view id. The position is fixed when
 * the row is bound.
 */
class WebSaveCloudItemActionListener implements View.OnClickListener {
	final WebSaveCloudAdapter adapter;
	private int position;

	public WebSaveCloudItemActionListener(WebSaveCloudAdapter adapter, int pos) {
		this.adapter = adapter;
		this.position = pos;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case 2131231435:
			toggleExpand();
			break;
		case 2131231439:
			showSharePopup();
			break;
		case 2131231520:
			startTransfer();
			break;
		case 2131231521:
			dismissPopup();
			break;
		case 2131231440:
			removeItem();
			break;
		case 2131231443:
			downloadItem();
		}
	}

	private void dismissPopup() {
		this.adapter.popupWindow.dismiss();
	}

	/**
	 * Checks the network against the per-user Wi-Fi-only setting and checks external storage
	 * before any download starts.
	 */
	private void downloadItem() {
		CloudFile cloudFile = (CloudFile) this.adapter.items.get(this.position);
		// 0: any network allowed, 1: Wi-Fi only
		int downloadByWifi = UserInfoStore.getInstance(
			this.adapter.activity.getApplicationContext())
				.getOnlyWifi(this.adapter.activity.app.getUserName());

		if (downloadByWifi == 0) {
			if ((!TimeUtil.isMobileConnected(this.adapter.activity.getApplicationContext()))
					&& (!TimeUtil.isWifiConnected(this.adapter.activity.getApplicationContext()))) {
				ToastUtil.showToast(this.adapter.activity, "当前网络不可用");
				return;
			}
		} else if ((downloadByWifi == 1) && (!TimeUtil.isWifiConnected(
				this.adapter.activity.getApplicationContext()))) {
			ToastUtil.showToast(this.adapter.activity, "wifi不可用");
			return;
		}

		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(this.adapter.activity.getApplicationContext(), "SD卡不可用");
		} else if ((cloudFile.getLocalPath() == null)
				|| (new File(cloudFile.getLocalPath()).exists())
				|| (new File(cloudFile.getLocalPath() + ".temp").exists())) {
			// Reached when no local path is recorded or the file or its ".temp" exists. Stored
			// status -1 only reports an error. 0 and -2 start a DownloadStartTask. 3 and 5 call
			// startDownload directly. 1, 2 and 4 only show a toast. Any other value does nothing.
			switch (this.adapter.activity.cloudStore.getDownloadStatus(
				this.adapter.activity.app.getUserName(), cloudFile.getFileId())) {
			case -1:
				ToastUtil.showToast(this.adapter.activity, "查询文件信息错误");
				break;
			case 0:
			case -2:
				new DownloadStartTask(this.adapter.activity, cloudFile)
					.execute(new Void[0]);
				ToastUtil.showToast(this.adapter.activity, "文件开始下载");

				break;
			case 2:
			case 1:
				ToastUtil.showToast(this.adapter.activity, "文件已经在下载列表中");
				break;
			case 4:
				ToastUtil.showToast(this.adapter.activity, "文件已经成功下载");
				break;
			case 5:
			case 3:
				TransferLauncher.startDownload(this.adapter.activity, cloudFile);
				ToastUtil.showToast(this.adapter.activity, "文件开始下载");

				break;
			}
		} else {
			// A local path is set but neither the file nor its ".temp" exists. Status, progress
			// and start time are reset before the download restarts.
			cloudFile.setStatus(-1);
			cloudFile.setProgress(0);
			cloudFile.setStartTime(System.currentTimeMillis());

			TransferLauncher.startDownload(this.adapter.activity, cloudFile);
			ToastUtil.showToast(this.adapter.activity, "文件开始下载");
		}
	}

	private void removeItem() {
		CloudFile pojo = (CloudFile) this.adapter.items.get(this.position);
		TransferLauncher.startEditActivity(this.adapter.activity, pojo, this.position);
	}

	/**
	 * Shows the deleting dialog, submits the row's item through SubmitTask with mainHandler, then
	 * dismisses the popup.
	 */
	private void startTransfer() {
		ProgressDialogUtil.showDeletingDialog(this.adapter.activity);
		new SubmitTask(this.adapter.activity, this.adapter.activity.mainHandler, 1,
			(CloudFile) this.adapter.items.get(this.position), 0).execute(new Void[0]);
		this.adapter.popupWindow.dismiss();
	}

	/**
	 * Inflates a new popup on each call and keeps it on the adapter, where dismissPopup and
	 * startTransfer reach it. Both buttons route back to this listener. Gravity 80 is
	 * Gravity.BOTTOM.
	 */
	private void showSharePopup() {
		this.adapter.popupView = this.adapter.activity.getLayoutInflater().inflate(2130903196, null);

		this.adapter.positiveButton = ((Button) this.adapter.popupView.findViewById(2131231520));
		this.adapter.negativeButton = ((Button) this.adapter.popupView.findViewById(2131231521));

		this.adapter.positiveButton.setOnClickListener(this);
		this.adapter.negativeButton.setOnClickListener(this);

		this.adapter.popupWindow =
				CommonUtils.createPopupWindow(this.adapter.context, this.adapter.popupView);

		this.adapter.popupWindow.showAtLocation(this.adapter.activity.rootLayout, 80, 0, 0);
	}

	/**
	 * Keeps at most one row open: a different, previously selected row that is expanded is
	 * collapsed first.
	 */
	private void toggleExpand() {
		if ((this.adapter.selectedPosition != -1)
				&& (this.adapter.selectedPosition != this.position)
				&& (this.adapter.expandedPositions.get(this.adapter.selectedPosition))) {
			this.adapter.expandedPositions.put(this.adapter.selectedPosition, false);
		}

		if (this.adapter.expandedPositions.get(this.position)) {
			this.adapter.selectedPosition = this.position;
			// The list relayouts on a later pass, so the flag stored after this call is what
			// getView sees.
			this.adapter.notifyDataSetChanged();
			this.adapter.expandedPositions.put(this.position, false);
		} else {
			this.adapter.selectedPosition = this.position;
			this.adapter.notifyDataSetChanged();
			this.adapter.expandedPositions.put(this.position, true);
			// Scrolls so the newly opened row's panel comes into view.
			this.adapter.activity.listView.smoothScrollToPosition(this.position);
		}
	}
}
