/*
 * Handles the action buttons of one screenshot cloud row for a fixed position, reading and
 * updating state kept on ScreenShotCloudAdapter. The same instance is also registered on the
 * confirm and cancel buttons of the delete popup it builds, so the later confirm or cancel click
 * returns to onClick with the same position. A download request checks the network preference,
 * storage and local files before it chooses how to start the transfer.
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

class ScreenShotActionListener implements View.OnClickListener {
	
	public ScreenShotActionListener(ScreenShotCloudAdapter _a,int p){
		this.adapter = _a;
		this.position = p;
	}

	@Override
	public void onClick(View v) {
		// Ids with no case, including the details and pause layouts that the adapter also wires to
		// this listener, do nothing.
		switch (v.getId()) {
		case R.id.deleteButton:
			showActionPopup();
			break;

		case R.id.cancelButton:
			cancelTask();
			break;

		case R.id.moreImageView:
			toggleExpanded();
			break;

		case R.id.startButton:
			startDownload();
			break;
			
		case R.id.confirm:
			confirmDelete();
			break;
			
		case R.id.cancel:
			dismissPopup();
			break;

		default:
			break;
		}

	}

	private void cancelTask() {
		CloudFile file = (CloudFile)adapter.items.get(position);
		TransferLauncher.startEditActivity(adapter.cloudActivity, file,position);
	}

	private void toggleExpanded() {
		// Only one row stays expanded: a different, previously selected row is collapsed before
		// this one is toggled.
		if(adapter.selectedPosition != -1 && adapter.selectedPosition != position){
			if(adapter.expandedItems.get(adapter.selectedPosition)){
				adapter.expandedItems.put(adapter.selectedPosition, false);
			}
		}
		if(adapter.expandedItems.get(position)){
			adapter.selectedPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedItems.put(position, false);
		}else{
			adapter.selectedPosition = position;
			adapter.notifyDataSetChanged();
			adapter.expandedItems.put(position, true);
			// Scrolling to the row keeps the newly expanded row in view.
			adapter.cloudActivity.pullToRefresh.smoothScrollToPosition(position);
		}
	}

	/**
	 * 显示删除确认框
	 */
	private void showActionPopup() {
		// The popup views are stored on the adapter so that confirmDelete and dismissPopup, which
		// run on a later click, close the same window; both rely on this method having run first.
		adapter.popupContent = adapter.cloudActivity.getLayoutInflater().inflate(R.layout.screen_shot_popup_window, null);
		adapter.confirmButton = (Button) adapter.popupContent.findViewById(R.id.confirm);
		adapter.cancelButton = (Button) adapter.popupContent.findViewById(R.id.cancel);
		adapter.confirmButton.setOnClickListener(this);
		adapter.cancelButton.setOnClickListener(this);
		adapter.popupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.popupContent);
		adapter.popupWindow.showAtLocation(adapter.cloudActivity.anchorLayout, Gravity.BOTTOM, 0, 0);
	}

	private void confirmDelete() {
		
		// The deleting dialog is shown before the task starts, and the task gets the activity's
		// mainHandler to report back through.
		ProgressDialogUtil.showDeletingDialog(adapter.cloudActivity);
		new SubmitTask(adapter.cloudActivity, adapter.cloudActivity.mainHandler,
				1,(CloudFile)adapter.items.get(position), 0).execute();
		adapter.popupWindow.dismiss();
	}

	private void dismissPopup() {
		adapter.popupWindow.dismiss();
	}

	private void startDownload() {
		CloudFile file = (CloudFile)adapter.items.get(position);
		// The user's stored preference decides the network check: 0 accepts any connection, 1
		// needs Wi-Fi, and any other value skips the check.
		int netConnectState = UserInfoStore.getInstance(adapter.cloudActivity.getApplicationContext()).getOnlyWifi(adapter.cloudActivity.app.getUserName());


		if(netConnectState == 0){//任何网络匹配下载
			if (!TimeUtil.isMobileConnected(adapter.cloudActivity.getApplicationContext()) && !TimeUtil.isWifiConnected(adapter.cloudActivity.getApplicationContext())) {
				ToastUtil.showToast(adapter.cloudActivity, "当前网络不可用");
				return;
			}
		}else if(netConnectState == 1){//仅WIFI下载
			if (!TimeUtil.isWifiConnected(adapter.cloudActivity.getApplicationContext())) {
				ToastUtil.showToast(adapter.cloudActivity, "wifi不可用");
				return;
			}
		}
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(adapter.cloudActivity.getApplicationContext(), "SD卡不可用");
		} else {
			// A missing save path, or an existing file or .temp partial file, sends the request
			// through the stored download status; otherwise the record is reset to status -1,
			// progress 0 and the current start time, and the transfer starts at once.
			if (file.getSavePath() == null ||new File(file.getSavePath()).exists() ||new File(file.getSavePath()+ ".temp").exists()) {
				
				int state = adapter.cloudActivity.dataManager.getDownloadStatus(adapter.cloudActivity.app.getUserName(), file.getFileId());

				// Statuses -2 and 0 start a new download task, 1 and 2 report the file already in
				// the download list, 4 reports it already downloaded, 3 and 5 start it through
				// TransferLauncher, -1 reports a lookup error, and any other status does nothing.
				switch (state) {
				case -2:						
				case 0:
					new DownloadStartTask(adapter.cloudActivity, file).execute();
					ToastUtil.showToast(adapter.cloudActivity, "文件开始下载");
					break;
				case 1:
				case 2:
					ToastUtil.showToast(adapter.cloudActivity, "文件已经在下载列表中");
					break;
				case 4:
					ToastUtil.showToast(adapter.cloudActivity, "文件已经成功下载");
					break;
				case 3:
				case 5:
					TransferLauncher.startDownload(adapter.cloudActivity, file);
					ToastUtil.showToast(adapter.cloudActivity, "文件开始下载");
					break;
				case -1:
					ToastUtil.showToast(adapter.cloudActivity, "查询文件信息错误");
					
					break;
				}
			} else {
				file.setStatus(-1);
				file.setProgress(0);
				file.setStartTime(System.currentTimeMillis());
				TransferLauncher.startDownload(adapter.cloudActivity, file);
				ToastUtil.showToast(adapter.cloudActivity, "文件开始下载");
			}
		}
	}
	
	/**
	 * The popup fields and expansion state live on the adapter and are shared with the other row
	 * listeners.
	 */
	final ScreenShotCloudAdapter adapter;

	/**
	 * Captured when the row is bound; the adapter creates a new listener on each bind, so a
	 * recycled row acts on its current position.
	 */
	private int position;
}
