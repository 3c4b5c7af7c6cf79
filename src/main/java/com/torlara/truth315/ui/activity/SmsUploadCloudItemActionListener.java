package com.torlara.truth315.ui.activity;

import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.task.DownloadStartTask;
import com.torlara.truth315.task.SubmitTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class SmsUploadCloudItemActionListener implements android.view.View.OnClickListener {
	private int position;
	final SmsUploadCloudAdapter adapter;

	public SmsUploadCloudItemActionListener(SmsUploadCloudAdapter filelistadapter2, int i) {
		super();
		adapter = filelistadapter2;
		position = i;
	}

	private void uploadItem() {
		CloudFile file = (CloudFile) adapter.items
				.get(position);
		int i = position;
		TransferLauncher.startEditActivity(adapter.activity,
				file, i);
	}

	private void toggleExpand() {
		// Collapses the previously expanded row first, so this path leaves at most one row open.
		if (adapter.expandedPosition != -1
				&& adapter.expandedPosition != position
				&& adapter.expandedItems.get(adapter.expandedPosition))
			adapter.expandedItems
					.put(adapter.expandedPosition, false);

		if (adapter.expandedItems.get(position)) {
			adapter.expandedPosition = position;
			// notifyDataSetChanged only schedules a rebind, so the put that follows is what the
			// next bind reads.
			adapter.notifyDataSetChanged();
			adapter.expandedItems.put(position, false);
		} else {
			adapter.expandedPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedItems.put(position, true);
			adapter.activity.listView
					.smoothScrollToPosition(position);
		}
	}

	/**
	 * The popup's confirm and cancel buttons reuse this listener, so the delete acts on the
	 * position captured for this row. Gravity 80 is BOTTOM.
	 */
	private void showActionPopup() {
		adapter.popupView = adapter.activity
				.getLayoutInflater().inflate(
						R.layout.pop_file_list_item_action, null);
		adapter.confirmButton = (Button) adapter.popupView
				.findViewById(R.id.file_list_item_action_btn_confirm);
		adapter.cancelButton = (Button) adapter.popupView
				.findViewById(R.id.file_list_item_action_btn_cancel);
		adapter.confirmButton.setOnClickListener(this);
		adapter.cancelButton.setOnClickListener(this);
		adapter.popupWindow = CommonUtils
				.createPopupWindow(
						adapter.context,
						adapter.popupView);
		adapter.popupWindow.showAtLocation(
				adapter.activity.bottomBar, 80, 0, 0);
	}

	private void deleteItem() {
		ProgressDialogUtil.showDeletingDialog(adapter.activity);
		(new SubmitTask(adapter.activity,
				adapter.activity.handler, 1,
				(CloudFile) adapter.items.get(position),
				0)).execute(new Void[0]);
		// The popup is stored on the adapter, so only the most recently shown one is dismissed.
		adapter.popupWindow.dismiss();
	}

	private void cancelPopup() {
		adapter.popupWindow.dismiss();
	}

	private void startDownload() {
		CloudFile file = (CloudFile) adapter.items
				.get(position);
		int i = UserInfoStore
				.getInstance(adapter.activity.getApplicationContext())
				.getOnlyWifi(adapter.activity.app.getUserId());
		// OnlyWifi 0 accepts mobile or wifi. 1 requires wifi. Any other value skips the network
		// check.
		if (i == 0) {
			if (!TimeUtil
					.isMobileConnected(adapter.activity
							.getApplicationContext())
					&& !TimeUtil
							.isWifiConnected(adapter.activity
									.getApplicationContext())) {
				ToastUtil.showToast(adapter.activity, "当前网络不可用");
				return;
			}
		} else if (i == 1
				&& !TimeUtil.isWifiConnected(adapter.activity
						.getApplicationContext())) {
			ToastUtil.showToast(adapter.activity, "wifi不可用");
			return;
		}
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(
					adapter.activity
							.getApplicationContext(),
					"SD卡不可用");
		} else if (file.getLocalPath() == null
				|| new File(file.getLocalPath()).exists()
				|| new File((new StringBuilder(String.valueOf(file.getLocalPath())))
						.append(".temp").toString()).exists()) {
			int j = adapter.activity.cloudStore
					.getDownloadStatus(adapter.activity.app
							.getUserId(), file.getFileId());
			switch (j) {
			default:
				break;
			case -1:
				ToastUtil.showToast(adapter.activity, "查询文件信息错误");
				break;
			case 0:
			case -2:
				(new DownloadStartTask(adapter.activity, file))
						.execute(new Void[0]);
				ToastUtil.showToast(adapter.activity, "文件开始下载");
				break;
			case 1:
			case 2:
				ToastUtil.showToast(adapter.activity, "文件已经在下载列表中");
				break;
			case 4:
				ToastUtil.showToast(adapter.activity, "文件已经成功下载");
				break;
			case 3:
			case 5:
				TransferLauncher.startDownload(adapter.activity,
						file);
				ToastUtil.showToast(adapter.activity, "文件开始下载");
				break;
			}
		} else {
			// local copy is gone: restart the download from scratch
			file.setDownloadState(-1);
			file.setDownloadProgress(0);
			file.setDownloadTime(System.currentTimeMillis());
			TransferLauncher.startDownload(adapter.activity,
					file);
			ToastUtil.showToast(adapter.activity, "文件开始下载");
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.file_list_item_expand_icon:
			toggleExpand();
			break;

		case R.id.file_list_item_action_one:
			showActionPopup();
			break;

		case R.id.file_list_item_action_two:
			uploadItem();
			break;

		case R.id.file_list_item_action_five:
			startDownload();
			break;

		case R.id.file_list_item_action_btn_confirm:
			deleteItem();
			break;

		case R.id.file_list_item_action_btn_cancel:
			cancelPopup();
			break;
		}
	}
}
