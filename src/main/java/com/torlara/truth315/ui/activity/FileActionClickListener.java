/*
 * Handles taps on a browse-mode row's controls: expanding its tool panel, opening a delete popup,
 * opening the editor and starting a download. One instance serves every control of a row and is
 * also registered on the popup's two buttons, so onClick dispatches on the clicked view's id. The
 * popup and its buttons are stored on the adapter. Confirming a delete hands the file to a
 * SubmitTask that reports to the activity's handler. A download must pass network, storage and
 * local-file checks before the stored download status decides the action.
 */
package com.torlara.truth315.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.task.DownloadStartTask;
import com.torlara.truth315.task.SubmitTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class FileActionClickListener implements View.OnClickListener {
	
	final CloudAdapter adapter;
	/**
	 * Index into adapter.items captured when the row was bound.
	 */
	private int position;

	public FileActionClickListener(CloudAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/** 动作项点击统一处理入口 */
	@Override
	public void onClick(View v) {
		// A view id with no case is ignored.
		switch (v.getId()) {
		case R.id.expand_icon:
			toggleExpand();
			break;
		case R.id.expand_more:
			showPopupMenu();
			break;
		case R.id.expand_edit:
			openEditor();
			break;
		case R.id.expand_download:
			requestDownload();
			break;
		case R.id.delete_btn:
			confirmDelete();
			break;
		case R.id.cancel_delete_btn:
			dismissPopup();
			break;
		}
	}

	/** 展开/折叠逻辑：单展开原则 + 平滑滚动定位 */
	private void toggleExpand() {
		// If a different row was last tapped and is open, it is closed so the earlier row no
		// longer shows its panel.
		if (adapter.selectedPosition != -1 && adapter.selectedPosition != position) {
			if (adapter.expandedStates.get(adapter.selectedPosition))
				adapter.expandedStates.put(adapter.selectedPosition, false);
		}
		// Flips the tapped row and records it as selected; the new state is stored just after the
		// redraw is requested. Expanding also scrolls the list toward the row. Example: with row 2
		// open, tapping row 5 closes 2, sets selectedPosition to 5 and opens 5.
		if (adapter.expandedStates.get(position)) {
			adapter.selectedPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedStates.put(position, false);
		} else {
			adapter.selectedPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedStates.put(position, true);
			adapter.activity.pullLay.smoothScrollToPosition(position);
		}
	}

	private void showPopupMenu() {
		// A new popup view is inflated on each tap, and its buttons route back to this listener so
		// the delete keeps this row's position.
		adapter.popupView = adapter.activity.getLayoutInflater().inflate(R.layout.delete_popup_menu, null);
		adapter.confirmButton = (Button) adapter.popupView.findViewById(R.id.delete_btn);
		adapter.cancelButton = (Button) adapter.popupView.findViewById(R.id.cancel_delete_btn);

		adapter.confirmButton.setOnClickListener(this);
		adapter.cancelButton.setOnClickListener(this);

		adapter.popupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.popupView);
		adapter.popupWindow.showAtLocation(adapter.activity.t_content_lay, Gravity.BOTTOM, 0, 0);
	}

	/** 请求编辑 */
	private void openEditor() {
		CloudFile file = adapter.items.get(position);
		TransferLauncher.startEditActivity(adapter.activity, file, position);
	}

	private void confirmDelete() {
		// The progress dialog is shown before the task starts, the task receives the activity
		// handler and this row's file, and the popup is dismissed right after the task is started.
		ProgressDialogUtil.showDeletingDialog(adapter.activity);
		SubmitTask task = new SubmitTask(adapter.activity, adapter.activity.handler, 1,
				adapter.items.get(position), 0);
		task.execute();
		adapter.popupWindow.dismiss();
	}

	private void dismissPopup() {
		adapter.popupWindow.dismiss();
	}

	/** 下载处理入口：检查网络、SD卡、文件状态，根据状态执行对应逻辑 */
	private void requestDownload() {
		CloudFile file = adapter.items.get(position);
		UserInfoStore userDb = UserInfoStore.getInstance(adapter.activity.getApplicationContext());
		// Mode 0 accepts either a mobile or a Wi-Fi connection, mode 1 requires Wi-Fi, and any
		// other value skips the network check.
		int networkMode = userDb.getOnlyWifi(adapter.activity.app.getUserName());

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

		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(adapter.activity.getApplicationContext(), "SD卡不可用");
			return;
		}

		// With a local path but neither the file nor its .temp partial present, the record is
		// reset to progress -1 and status 0 with a new start time, then downloaded afresh without
		// reading the stored status.
		if (file.getLocalPath() != null) {
			File localFile = new File(file.getLocalPath());
			File tempFile = new File(file.getLocalPath() + ".temp");
			if (!localFile.exists() && !tempFile.exists()) {
				file.setProgress(-1);
				file.setStatus(0);
				file.setStartTime(System.currentTimeMillis());
				TransferLauncher.startDownload(adapter.activity, file);
				ToastUtil.showToast(adapter.activity, "文件开始下载");
				return;
			}
		}

		// Reached when there is no local path or a local or .temp file exists. Status codes not
		// listed in the switch do nothing and show no toast.
		int stateCode = adapter.activity.cloudStore.getDownloadStatus(adapter.activity.app.getUserName(), file.getFileId());
		switch (stateCode) {
		case -1:
			ToastUtil.showToast(adapter.activity, "查询文件信息错误");
			break;
		case -2:
		case 0:
			new DownloadStartTask(adapter.activity, file).execute();
			ToastUtil.showToast(adapter.activity, "文件开始下载");
			break;
		case 3:
		case 5:
			TransferLauncher.startDownload(adapter.activity, file);
			ToastUtil.showToast(adapter.activity, "文件开始下载");
			break;
		case 1:
		case 2:
			ToastUtil.showToast(adapter.activity, "文件已经在下载列表中");
			break;
		case 4:
			ToastUtil.showToast(adapter.activity, "文件已经成功下载");
			break;
		}
	}
}
