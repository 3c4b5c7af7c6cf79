/*
 * One listener per cloud-file row, holding that row's position, handles every clickable part of
 * the row and of the confirm popup it opens. The row's download view expands or collapses its
 * detail panel. One detail view opens the confirm popup, whose buttons are wired back to this same
 * listener. Another opens a screen through TransferLauncher, and another checks the network,
 * storage and stored download status before starting or resuming a download. The adapter's
 * popupWindow, popupView, button1, button2, position and checkState are shared by the listeners of
 * all rows.
 */
package com.torlara.truth315.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

class DownloadItemClickListener implements OnClickListener {
	final FileUploadCloudAdapter cloudFileAdapter2;

	private int position;

	public DownloadItemClickListener(FileUploadCloudAdapter cloudFileAdapter2, int position) {
		super();
		this.cloudFileAdapter2 = cloudFileAdapter2;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_upload_list_download:
			toggleExpand();
			break;
		case R.id.file_upload_list_detail_layout2:
			showActionPopup();
			break;
		case R.id.file_upload_list_detail_layout3:
			onDownloadClick();
			break;
		case R.id.file_upload_list_detail_layout6:
			checkAndStartDownload();
			break;
		case R.id.btn_cancel:
			dismissPopup();
			break;
		case R.id.btn_confirm:
			confirmDownload();
			break;
		}
	}

	/**
	 * Runs a SubmitTask with code 1 for this row's item, posting to the activity's mainHandler,
	 * behind the dialog from showDeletingDialog. The popup is dismissed as soon as execute()
	 * returns.
	 */
	private void confirmDownload() {
		ProgressDialogUtil.showDeletingDialog(cloudFileAdapter2.activity);
		 new SubmitTask(this.cloudFileAdapter2.activity,this.cloudFileAdapter2.activity.mainHandler,
				 1,this.cloudFileAdapter2.items.get(position),0).execute();
		 cloudFileAdapter2.popupWindow.dismiss();	
	}

	private void dismissPopup() {
		cloudFileAdapter2.popupWindow.dismiss();	
	}

	private void showActionPopup() {
	
		cloudFileAdapter2.popupView = cloudFileAdapter2.activity.getLayoutInflater().inflate(
				R.layout.popup_confirm,null);
		cloudFileAdapter2.button1 = (Button) cloudFileAdapter2.popupView
				.findViewById(R.id.btn_confirm);
		cloudFileAdapter2.button2 = (Button) cloudFileAdapter2.popupView
				.findViewById(R.id.btn_cancel);
		// Both popup buttons use this listener, so their clicks come back to onClick with this
		// row's position, which confirmDownload uses to pick the item.
		cloudFileAdapter2.button1.setOnClickListener(this);
		cloudFileAdapter2.button2.setOnClickListener(this);

		cloudFileAdapter2.popupWindow = CommonUtils.createPopupWindow(
				cloudFileAdapter2.context, cloudFileAdapter2.popupView);
		cloudFileAdapter2.popupWindow.showAtLocation(
				cloudFileAdapter2.activity.bottomBar, Gravity.BOTTOM, 0, 0);
		
	}

	private void onDownloadClick() {
		CloudFile file = cloudFileAdapter2.items.get(position);
		TransferLauncher.startEditActivity(cloudFileAdapter2.activity, file, position);
	}

	private void toggleExpand() {
		// cloudFileAdapter2.position holds the last row toggled, and -1 is skipped. If that row is
		// a different one and still expanded, its flag is cleared so only one row stays open.
		if (cloudFileAdapter2.position != -1 && cloudFileAdapter2.position != position
				&&cloudFileAdapter2.checkState.get(cloudFileAdapter2.position)) {
			cloudFileAdapter2.checkState.put(cloudFileAdapter2.position, false);
		}
		// The flag is flipped after notifyDataSetChanged, which only schedules the redraw, so the
		// rows are rebuilt with the new value. Example: tapping open row 3 clears its flag, while
		// tapping closed row 3 sets it and scrolls the list to row 3.
		if (cloudFileAdapter2.checkState.get(position)) {
			cloudFileAdapter2.position = position;
			cloudFileAdapter2.notifyDataSetChanged();
			cloudFileAdapter2.checkState.put(position, false);
		} else {
			cloudFileAdapter2.position = position;
			cloudFileAdapter2.notifyDataSetChanged();
			cloudFileAdapter2.checkState.put(position, true);
			cloudFileAdapter2.activity.pullToRefresh.smoothScrollToPosition(position);
		}	
	}
	
	private void checkAndStartDownload() {
		CloudFile file = cloudFileAdapter2.items.get(position);
		
		// 判断网络情况,如果网络不可用直接返回
		int onlyWifi = UserInfoStore.getInstance(cloudFileAdapter2.activity.getApplicationContext())
				.getOnlyWifi(cloudFileAdapter2.activity.app.getUserId());
		// Setting 0 accepts either a mobile or a Wi-Fi connection, and 1 requires Wi-Fi. Any other
		// value skips the network check entirely.
		if (onlyWifi == 0) {
			if (!TimeUtil.isMobileConnected(cloudFileAdapter2.activity.getApplicationContext())
					&&!TimeUtil.isWifiConnected(cloudFileAdapter2.activity.getApplicationContext())) {
				ToastUtil.showToast(cloudFileAdapter2.activity, "当前网络不可用");
				return;
			}
		} else if (onlyWifi == 1) {
			if (!TimeUtil.isWifiConnected(cloudFileAdapter2.activity.getApplicationContext())) {
				ToastUtil.showToast(cloudFileAdapter2.activity, "wifi不可用");
				return;
			}
		}

		// 判断sd卡状况，如果sd卡不可用直接返回
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(cloudFileAdapter2.activity.getApplicationContext(),
					"SD卡不可用");
			return;
		}
		
		// 本地文件和临时文件都不存在时，直接开始下载
		if (file.getLocalPath() != null
				&& (!new File(file.getLocalPath()).exists())
				&& (!new File(file.getLocalPath() + ".temp")
						.exists())) {
			// State and progress are reset here because neither the final file nor its .temp file
			// exists on disk.
			file.setState(-1);
			file.setProgress(0);
			file.setStartTime(System.currentTimeMillis());
			TransferLauncher.startDownload(cloudFileAdapter2.activity, file);
			ToastUtil.showToast(cloudFileAdapter2.activity, "文件开始下载");
			return;
		}
		
		int code = cloudFileAdapter2.activity.cloudDatabase.getDownloadStatus(cloudFileAdapter2.activity.app.getUserId(),
				file.getFileId());
		// Any status not listed in these cases leaves the download untouched and shows no message.
		switch (code) {
		case -1:
			// 查询文件过程中出现错误
			ToastUtil.showToast(cloudFileAdapter2.activity, "查询文件信息错误");
			break;
		case -2:
		case 0:
			// 重新开始下载
			new DownloadStartTask(cloudFileAdapter2.activity, file).execute();
			ToastUtil.showToast(cloudFileAdapter2.activity, "文件开始下载");
			break;
		case 1:
		case 2:
			// 文件已经在下载列表中
			ToastUtil.showToast(cloudFileAdapter2.activity, "文件已经在下载列表中");
			break;
		case 3:
		case 5:
			// 继续下载
			TransferLauncher.startDownload(cloudFileAdapter2.activity, file);
			ToastUtil.showToast(cloudFileAdapter2.activity, "文件开始下载");
			break;
		case 4:
			// 文件已经下载完成
			ToastUtil.showToast(cloudFileAdapter2.activity, "文件已经成功下载");
			break;
		}
	}
}
