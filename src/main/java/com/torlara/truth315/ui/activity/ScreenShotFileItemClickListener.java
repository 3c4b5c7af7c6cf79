/*
 * Handles the clicks inside one row of the local screenshot list, choosing the action by view id
 * for the row index given at construction. It opens the photo viewer or the editor, expands or
 * collapses the row's panel, shows a bottom action bar and a confirm-delete dialog, deletes files
 * and starts uploads. All state lives on the adapter and its activity: files, checkedStates,
 * fileDao, and the popup and dialog views this listener stores on the adapter and later dismisses.
 * When a row's file is missing or deleted, the row is dropped from files and either the list or
 * the empty label is shown.
 */
package com.torlara.truth315.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.task.UploadFileTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class ScreenShotFileItemClickListener implements View.OnClickListener {
	
	final ScreenShotAdapter adapter;
	/**
	 * Index into activity.files; every action reads and removes by this value.
	 */
	private int position;

	public ScreenShotFileItemClickListener(ScreenShotAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	/**
	 * Opens the photo viewer when the row's file exists; otherwise it cleans up the stale entry.
	 */
	private void openOrDownload(){
		UploadFile file = (UploadFile) adapter.activity.files.get(position);
		File localFile = new File(file.getFilePath());
		if (localFile.exists()) {
			// Status 1 is cleared to 0 in both the DAO and the in-memory item before viewing, so
			// the row redraws without that state.
			if(file.getStatus() == 1){
				adapter.activity.fileDao.updateUploadStatus(file.getUserName(), file.getFileId(), 0);
				((UploadFile) adapter.activity.files.get(position)).setStatus(0);
				adapter.notifyDataSetChanged();
			}
			Intent intent = new Intent(adapter.context, PhotoViewActivity.class);
			// The whole list is passed along with the index, not just this file.
			intent.putExtra("photo_list", adapter.activity.files);
			intent.putExtra("photo_position", position);
			adapter.activity.startActivity(intent);
		}else{
			// The file is missing: its upload is removed, and a record whose status is not 0 is
			// also reported through ProfileSubmitTask before the row is removed.
			TransferLauncher.deleteUpload(adapter.context, file);
			int status = adapter.activity.fileDao.getUploadStatus(adapter.activity.app.getUserName(), file.getFileId());
			if(status != 0){
				new ProfileSubmitTask(adapter.context, null, 1, file, 0).execute();
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Row states are shifted up from this position using the list size as it was before
			// files.remove runs on the next line.
			CommonUtils.moveRowStatesUp(adapter.activity.checkedStates, position, adapter.activity.files.size());
			adapter.activity.files.remove(position);
			adapter.notifyDataSetChanged();
			// An empty list hides the list view and shows the empty-screenshot text instead.
			if(adapter.activity.files.size() > 0){
				adapter.activity.fileList.setVisibility(View.VISIBLE);
				adapter.activity.emptyView.setVisibility(View.GONE);
			}else{
				adapter.activity.emptyView.setText(R.string.empty_screenshot);
				adapter.activity.emptyView.setVisibility(View.VISIBLE);
				adapter.activity.fileList.setVisibility(View.GONE);
			}
			ToastUtil.showToast(adapter.context, R.string.tip_file_not_exists);
		}			
	}
	
	/**
	 * Expands or collapses this row's bottom panel, using checkedStates as the expanded flag and
	 * saving the open row in preferences.
	 */
	private void toggleScreenPull() {
		if (!adapter.activity.checkedStates.get(position)) {
			// Sets keys 0 through size()-1 to false before marking this row true, which closes the
			// other rows in that range.
			for (int i = 0; i < adapter.activity.checkedStates.size(); i++) {
				adapter.activity.checkedStates.put(i, false);
			}
			adapter.holder.itemView.setVisibility(View.VISIBLE);
			adapter.holder.bottomBar.setVisibility(View.VISIBLE);
			adapter.holder.arrowImage.setImageResource(R.drawable.arrow_up);

			adapter.activity.checkedStates.put(position, true);
			adapter.notifyDataSetChanged();
			adapter.activity.fileList.smoothScrollToPosition(position);

			SharedPreferences preferences = adapter.activity.getSharedPreferences("truth315",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("screen_pull_position", position);
			// commit writes synchronously; screen_pull_position holds the open row, or -1 once the
			// row is collapsed.
			editor.commit();

		} else {
			adapter.holder.itemView.setVisibility(View.INVISIBLE);
			adapter.holder.bottomBar.setVisibility(View.GONE);
			adapter.holder.arrowImage.setImageResource(R.drawable.arrow_down);

			adapter.activity.checkedStates.put(position, false);
			adapter.notifyDataSetChanged();

			SharedPreferences preferences = adapter.activity.getSharedPreferences("truth315",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("screen_pull_position", -1);
			editor.commit();
		}
	}

	/**
	 * Inflates a fresh action bar each time and shows it at the bottom of rootLayout; its delete
	 * and upload buttons route back to this listener, so they act on the same position.
	 */
	private void showActionPopup() {
		adapter.selectBar = adapter.activity.getLayoutInflater().inflate(R.layout.actionbar_screenshot, null);
		adapter.btnDelete = (Button) adapter.selectBar.findViewById(R.id.btn_screenshot_delete);
		adapter.btnUpload = (Button) adapter.selectBar.findViewById(R.id.btn_screenshot_upload);
		adapter.btnDelete.setOnClickListener(this);
		adapter.btnUpload.setOnClickListener(this);
		adapter.moreMenu = CommonUtils.createPopupWindow(adapter.context, adapter.selectBar);
		adapter.moreMenu.showAtLocation(adapter.activity.rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A record with a non-zero upload status asks for confirmation instead of deleting. Status 0
	 * deletes the local file, the DAO row and the list entry at once. Either way the action bar is
	 * dismissed, so moreMenu must already be set by showActionPopup.
	 */
	private void deleteFile(){
		UploadFile file = (UploadFile) adapter.activity.files.get(position);
		int status = adapter.activity.fileDao.getUploadStatus(adapter.activity.app.getUserName(), file.getFileId());
		if(status != 0){
			showUploadingDeleteDialog();
		}else{
			File localFile = new File(file.getFilePath());
			if(localFile.exists()){
				localFile.delete();
			}
			adapter.activity.fileDao.deleteFile(adapter.activity.app.getUserName(), file.getFileId());
			CommonUtils.moveRowStatesUp(adapter.activity.checkedStates, position, adapter.activity.files.size());
			adapter.activity.files.remove(position);
			adapter.notifyDataSetChanged();
			if(adapter.activity.files.size() > 0){
				adapter.activity.fileList.setVisibility(View.VISIBLE);
				adapter.activity.emptyView.setVisibility(View.GONE);
			}else{
				adapter.activity.emptyView.setText(R.string.empty_screenshot);
				adapter.activity.emptyView.setVisibility(View.VISIBLE);
				adapter.activity.fileList.setVisibility(View.GONE);
			}
		}
		adapter.moreMenu.dismiss();
	}
	
	private void dismissActionPopup() {
		adapter.moreMenu.dismiss();
	}

	/**
	 * Builds the confirm dialog from the select title bar layout; its two buttons return to
	 * onClick on this listener.
	 */
	private void showUploadingDeleteDialog() {
		adapter.titleBar = adapter.activity.getLayoutInflater().inflate(R.layout.titlebar_select, null);
		adapter.btnCancel = (Button) adapter.titleBar.findViewById(R.id.btn_select_cancel);
		adapter.btnSelectAll = (Button) adapter.titleBar.findViewById(R.id.btn_select_all);
		adapter.titleText = (TextView) adapter.titleBar.findViewById(R.id.txt_select_title);
		adapter.btnCancel.setOnClickListener(this);
		adapter.btnSelectAll.setOnClickListener(this);
		adapter.titleText.setText("文件正在传输列表中，是否继续删除？");
		adapter.progressDialog = CommonUtils.createFullWidthDialog(adapter.context, adapter.titleBar);
		adapter.progressDialog.show();
	}

	/**
	 * Reached from the confirm dialog, so unlike deleteFile it skips the status check: it deletes
	 * the local file, removes the upload, always submits ProfileSubmitTask, drops the row and
	 * closes the dialog.
	 */
	private void deleteAndCancelTransfer(){
		UploadFile file = (UploadFile) adapter.activity.files.get(position);
		File localFile = new File(file.getFilePath());
		if(localFile.exists()){
			localFile.delete();
		}
		TransferLauncher.deleteUpload(adapter.context, file);
		new ProfileSubmitTask(adapter.context, null, 1, file, 0).execute();
		CommonUtils.moveRowStatesUp(adapter.activity.checkedStates, position, adapter.activity.files.size());
		adapter.activity.files.remove(position);
		adapter.notifyDataSetChanged();
		if(adapter.activity.files.size() > 0){
			adapter.activity.fileList.setVisibility(View.VISIBLE);
			adapter.activity.emptyView.setVisibility(View.GONE);
		}else{
			adapter.activity.emptyView.setText(R.string.empty_screenshot);
			adapter.activity.emptyView.setVisibility(View.VISIBLE);
			adapter.activity.fileList.setVisibility(View.GONE);
		}
		adapter.progressDialog.dismiss();
		adapter.progressDialog = null;
	}

	private void dismissDeleteDialog(){
		if(adapter.progressDialog != null && adapter.progressDialog.isShowing()){
			adapter.progressDialog.dismiss();
			adapter.progressDialog = null;
		}
	}
	
	/**
	 * Works like openOrDownload, but opens LocalFileEditActivity with the file and its position
	 * and expects a result under request code 100.
	 */
	private void openEditor(){
		UploadFile file = (UploadFile) adapter.activity.files.get(position);
		File localFile = new File(file.getFilePath());
		if (localFile.exists()) {
			if(file.getStatus() == 1){
				adapter.activity.fileDao.updateUploadStatus(file.getUserName(), file.getFileId(), 0);
				((UploadFile) adapter.activity.files.get(position)).setStatus(0);
				adapter.notifyDataSetChanged();
			}
			Intent intent = new Intent(adapter.context, LocalFileEditActivity.class);
			intent.putExtra("file", file);
			intent.putExtra("position", position);
			adapter.activity.startActivityForResult(intent, 100);
		}else{
			// For a missing file, this path removes the upload and the row but, unlike
			// openOrDownload, sends no ProfileSubmitTask.
			TransferLauncher.deleteUpload(adapter.context, file);
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonUtils.moveRowStatesUp(adapter.activity.checkedStates, position, adapter.activity.files.size());
			adapter.activity.files.remove(position);
			adapter.notifyDataSetChanged();
			if(adapter.activity.files.size() > 0){
				adapter.activity.fileList.setVisibility(View.VISIBLE);
				adapter.activity.emptyView.setVisibility(View.GONE);
			}else{
				adapter.activity.emptyView.setText(R.string.empty_screenshot);
				adapter.activity.emptyView.setVisibility(View.VISIBLE);
				adapter.activity.fileList.setVisibility(View.GONE);
			}
			ToastUtil.showToast(adapter.context, R.string.tip_file_not_exists);
		}			
	}
	
	/**
	 * Checks the network rule, then storage, then the file and its stored upload status before
	 * starting an upload.
	 */
	private void uploadFile(){
		int onlyWifiSwitch = UserInfoStore.getInstance(adapter.context).getOnlyWifi(adapter.activity.app.getUserName());
		// onlyWifi 0 accepts mobile data or Wi-Fi, 1 needs Wi-Fi, and any other value skips the
		// network check.
		if(onlyWifiSwitch == 0){
			if(!TimeUtil.isMobileConnected(adapter.context) && !TimeUtil.isWifiConnected(adapter.context)){
				ToastUtil.showToast(adapter.context, "当前网络不可用");
				return;
			}
		}else if(onlyWifiSwitch == 1){
			if(!TimeUtil.isWifiConnected(adapter.context)){
				ToastUtil.showToast(adapter.context, "wifi不可用");
				return;
			}
		}
		if(!TimeUtil.isExternalStorageMounted()){
			ToastUtil.showToast(adapter.context, "SD卡不可用");
		}else{
			UploadFile file = (UploadFile) adapter.activity.files.get(position);
			File localFile = new File(file.getFilePath());
			int type = adapter.activity.fileDao.getUploadStatus(adapter.activity.app.getUserName(), file.getFileId());
			// A missing file is cleaned up as in openOrDownload, and no upload starts.
			if(!localFile.exists()){
				TransferLauncher.deleteUpload(adapter.context, file);
				if(type != 0){
					new ProfileSubmitTask(adapter.context, null, 1, file, 0).execute();
				}
				CommonUtils.moveRowStatesUp(adapter.activity.checkedStates, position, adapter.activity.files.size());
				adapter.activity.files.remove(position);
				adapter.notifyDataSetChanged();
				if(adapter.activity.files.size() > 0){
					adapter.activity.fileList.setVisibility(View.VISIBLE);
					adapter.activity.emptyView.setVisibility(View.GONE);
				}else{
					adapter.activity.emptyView.setText(R.string.empty_screenshot);
					adapter.activity.emptyView.setVisibility(View.VISIBLE);
					adapter.activity.fileList.setVisibility(View.GONE);
				}
				ToastUtil.showToast(adapter.context, R.string.tip_file_not_exists);
			}else{
				// Status 0 starts UploadFileTask. Statuses 1, 2, 3 and 5 mean the file is already
				// queued and 4 means it was uploaded; those only show a toast, and other values do
				// nothing.
				switch (type) {
				case 0: {
					if(file.getStatus() == 1){
						adapter.activity.fileDao.updateUploadStatus(file.getUserName(), file.getFileId(), 0);
						((UploadFile) adapter.activity.files.get(position)).setStatus(0);
						adapter.notifyDataSetChanged();
					}
					new UploadFileTask(adapter.context, file).execute();
					break;
				}
				case 1:
				case 2:
				case 3:
				case 5:
				{
					ToastUtil.showToast(adapter.context, "文件已经在上传列表中");
					break;
				}
				case 4:{
					ToastUtil.showToast(adapter.context, "文件已经成功上传");
					break;
				}
				}
			}
		}
	}
	
	/**
	 * Dispatches by the clicked view's id; the same listener serves the row, its panel buttons,
	 * the action bar buttons and the confirm dialog buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fileupload_item:{
			openOrDownload();
			break;
		}
		case R.id.iv_upload_item_arrow:
			toggleScreenPull();
			break;
		case R.id.ll_file_oper_left:
			showActionPopup();
			break;
		case R.id.btn_screenshot_delete:
			deleteFile();
			break;
		case R.id.btn_screenshot_upload:
			dismissActionPopup();
			break;
		case R.id.ll_file_oper_center:
			openEditor();
			break;
		case R.id.ll_file_oper_right:
			uploadFile();
			break;
		// In the confirm dialog, btn_select_cancel carries out the delete and btn_select_all only
		// closes the dialog.
		case R.id.btn_select_cancel:
			deleteAndCancelTransfer();
			break;
		case R.id.btn_select_all:
			dismissDeleteDialog();
			break;
		}
	}
}
