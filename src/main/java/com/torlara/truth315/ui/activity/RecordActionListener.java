/*
 * Acts on one record of activity.telList, chosen by the position given at construction, and
 * dispatches clicks by view id to open, edit, upload, select or delete it. It also registers
 * itself on the buttons of the popup and the dialog it creates, so later clicks there reach the
 * same record. Whenever the record's file is missing or the record is deleted, the same steps
 * follow. CommonUtils.moveRowStatesUp shifts checkedStates, the row leaves telList, the list and
 * empty views swap as needed, and the adapter is notified. The popup, dialog and their views are
 * kept in adapter fields.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;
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

class RecordActionListener implements OnClickListener {
	/**
	 * position is set once and indexes telList directly. It stays meaningful only while telList
	 * keeps the order it had when this listener was built.
	 */
	private int position;

	final TelFileAdapter adapter;

	public RecordActionListener(TelFileAdapter adapter, int pos) {
		this.adapter = adapter;
		this.position = pos;
	}

	/**
	 * click the open file button, open the file if the file is still exists,
	 * otherwise delete the file from list.
	 */
	private void openRecord() {
		UploadFile item = this.adapter.activity.telList.get(this.position);
		if (new File(item.getFilePath()).exists()) {
			// A flag of 1 is reset to 0 both in telDao and in the list entry, so the stored and
			// in-memory values match before the viewer opens.
			if (item.getNewFlag() == 1) {
				this.adapter.activity.telDao.updateNewFlag(item.getUserId(), item.getFileId(), 0);
				((UploadFile) this.adapter.activity.telList.get(this.position)).setNewFlag(0);
				this.adapter.notifyDataSetChanged();
			}
			// The whole telList goes into the intent along with the position, so
			// RecordViewActivity receives every record rather than just this one.
			Intent intent = new Intent(this.adapter.context, RecordViewActivity.class);
			intent.putExtra("record_list", this.adapter.activity.telList);
			intent.putExtra("record_position", this.position);
			this.adapter.activity.startActivity(intent);
			return;
		}
		// When the file is missing, the upload is removed. ProfileSubmitTask runs only when telDao
		// still holds a non-zero upload status.
		TransferLauncher.deleteUpload(this.adapter.context, item);
		if (this.adapter.activity.telDao.getUploadStatus(this.adapter.activity.app.getUserId(), item.getFileId()) != 0) {
			new ProfileSubmitTask(this.adapter.context, null, 1, item, 0).execute(new Void[0]);
		}
		try {
			// Blocks the calling thread for 100 ms before the row is removed. An exception here is
			// only printed.
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Checked states move up before the row is removed, while telList still has its old size,
		// so the flags keep matching the rows that shift up.
		CommonUtils.moveRowStatesUp(this.adapter.activity.checkedStates, this.position, this.adapter.activity.telList.size());
		this.adapter.activity.telList.remove(this.position);
		if (this.adapter.activity.telList.size() > 0) {
			this.adapter.activity.telListView.setVisibility(View.VISIBLE);
			this.adapter.activity.emptyView.setVisibility(View.GONE);
		} else {
			this.adapter.activity.emptyView.setText(R.string.local_list_empty);
			this.adapter.activity.emptyView.setVisibility(View.VISIBLE);
			this.adapter.activity.telListView.setVisibility(View.GONE);
		}
		this.adapter.notifyDataSetChanged();
		ToastUtil.showToast(this.adapter.context, (int) R.string.file_not_exists);
	}

	/**
	 * click the select button
	 */
	private void togglePullSelection() {
		// Selection is single: selecting a row clears the flags for keys 0 to size()-1 first. The
		// chosen position is saved under tel_pull_position in the truth315 preferences, opened
		// with mode 0 (MODE_PRIVATE), and -1 is saved on deselect.
		if (this.adapter.activity.checkedStates.get(this.position)) {
			// 4 is View.INVISIBLE and 8 is View.GONE. In the select branch below, 0 is
			// View.VISIBLE.
			this.adapter.holder.maskView.setVisibility(4);
			this.adapter.holder.emptyView.setVisibility(8);
			this.adapter.holder.stateIcon.setImageResource(R.drawable.icon_tel_item_no);
			this.adapter.activity.checkedStates.put(this.position, false);
			this.adapter.notifyDataSetChanged();

			Editor editor = this.adapter.activity.getSharedPreferences("truth315", 0).edit();
			editor.putInt("tel_pull_position", -1);
			editor.commit();
			return;
		}
		for (int i = 0; i < this.adapter.activity.checkedStates.size(); i++) {
			this.adapter.activity.checkedStates.put(i, false);
		}
		this.adapter.holder.maskView.setVisibility(0);
		this.adapter.holder.emptyView.setVisibility(0);
		this.adapter.holder.stateIcon.setImageResource(R.drawable.icon_tel_item_yes);
		this.adapter.activity.checkedStates.put(this.position, true);
		this.adapter.notifyDataSetChanged();
		this.adapter.activity.telListView.smoothScrollToPosition(this.position);

		Editor editor2 = this.adapter.activity.getSharedPreferences("truth315", 0).edit();
		editor2.putInt("tel_pull_position", this.position);
		editor2.commit();
	}

	/**
	 * Inflates a fresh popup on each click and stores it on the adapter. Gravity 80 is
	 * Gravity.BOTTOM, with bottomBar supplying the window, and both buttons route back to this
	 * listener.
	 */
	private void showPopupMenu() {
		this.adapter.footerView = this.adapter.activity.getLayoutInflater().inflate(R.layout.tel_list_popup_layout, null);
		this.adapter.leftButton = (Button) this.adapter.footerView.findViewById(R.id.tel_list_popup_delete_button);
		this.adapter.rightButton = (Button) this.adapter.footerView.findViewById(R.id.tel_list_popup_cancel_button);
		this.adapter.leftButton.setOnClickListener(this);
		this.adapter.rightButton.setOnClickListener(this);
		this.adapter.popupWindow = CommonUtils.createPopupWindow(this.adapter.context, this.adapter.footerView);
		this.adapter.popupWindow.showAtLocation(this.adapter.activity.bottomBar, 80, 0, 0);
	}

	/**
	 * click the delete button on the popup menu, check if the file is still
	 * uploading, delete file if it's not.
	 */
	private void confirmDelete() {

		// A non-zero upload status opens the confirmation dialog instead of deleting. Otherwise
		// the file, its telDao row and the list row go at once. The popup is dismissed on both
		// paths, so showPopupMenu must have run first.
		UploadFile record = this.adapter.activity.telList.get(this.position);
		if (this.adapter.activity.telDao.getUploadStatus(this.adapter.activity.app.getUserId(), record.getFileId()) != 0) {
			showUploadingDialog();
		} else {
			File file = new File(record.getFilePath());
			if (file.exists()) {
				file.delete();
			}
			this.adapter.activity.telDao.deleteFile(this.adapter.activity.app.getUserId(), record.getFileId());
			CommonUtils.moveRowStatesUp(this.adapter.activity.checkedStates, this.position, this.adapter.activity.telList.size());
			this.adapter.activity.telList.remove(this.position);

			this.adapter.notifyDataSetChanged();

			if (this.adapter.activity.telList.size() > 0) {
				this.adapter.activity.telListView.setVisibility(View.VISIBLE);
				this.adapter.activity.emptyView.setVisibility(View.GONE);
			} else {
				this.adapter.activity.emptyView.setText(R.string.local_list_empty);
				this.adapter.activity.emptyView.setVisibility(View.VISIBLE);
				this.adapter.activity.telListView.setVisibility(View.GONE);
			}
		}
		this.adapter.popupWindow.dismiss();
	}

	/**
	 * popupWindow is used without a null check, so showPopupMenu must have set it.
	 */
	private void dismissPopup() {
		this.adapter.popupWindow.dismiss();
	}

	private void showUploadingDialog() {
		// The dialog's delete button leads to cancelUploadAndDelete and its other button leads
		// only to dismissDialog, both through onClick. The dialog is kept in
		// adapter.progressDialog so either path can close it.
		this.adapter.separatorView = this.adapter.activity.getLayoutInflater().inflate(R.layout.normal_list_operation_layout, null);
		this.adapter.deleteButton = (Button) this.adapter.separatorView.findViewById(R.id.list_operation_delete_button);
		this.adapter.uploadButton = (Button) this.adapter.separatorView.findViewById(R.id.list_operation_upload_button);
		this.adapter.titleView = (TextView) this.adapter.separatorView.findViewById(R.id.list_operation_delete_title);
		this.adapter.deleteButton.setOnClickListener(this);
		this.adapter.uploadButton.setOnClickListener(this);
		this.adapter.titleView.setText("文件正在传输列表中，是否继续删除？");
		this.adapter.progressDialog = CommonUtils.createFullWidthDialog(this.adapter.context,
				this.adapter.separatorView);
		this.adapter.progressDialog.show();
	}

	/**
	 * Unlike confirmDelete, this path does not call telDao.deleteFile. It removes the upload
	 * through TransferLauncher and runs ProfileSubmitTask without checking the status again.
	 */
	private void cancelUploadAndDelete() {
		UploadFile record = this.adapter.activity.telList.get(this.position);
		File file = new File(record.getFilePath());
		if (file.exists()) {
			file.delete();
		}

		TransferLauncher.deleteUpload(this.adapter.context, record);

		new ProfileSubmitTask(this.adapter.context, null, 1, record, 0).execute(new Void[0]);

		CommonUtils.moveRowStatesUp(this.adapter.activity.checkedStates, this.position, this.adapter.activity.telList.size());
		this.adapter.activity.telList.remove(this.position);
		this.adapter.notifyDataSetChanged();

		if (this.adapter.activity.telList.size() > 0) {
			this.adapter.activity.telListView.setVisibility(View.VISIBLE);
			this.adapter.activity.emptyView.setVisibility(View.GONE);
		} else {
			this.adapter.activity.emptyView.setText(R.string.local_list_empty);
			this.adapter.activity.emptyView.setVisibility(View.VISIBLE);
			this.adapter.activity.telListView.setVisibility(View.GONE);
		}
		// progressDialog is dismissed without a null check, so showUploadingDialog must have set
		// it. It is then cleared so that dismissDialog finds null.
		this.adapter.progressDialog.dismiss();
		this.adapter.progressDialog = null;
	}

	/**
	 * Does nothing when no dialog is stored or it is already hidden; otherwise it closes the
	 * dialog and clears the field.
	 */
	private void dismissDialog() {
		if (this.adapter.progressDialog != null && this.adapter.progressDialog.isShowing()) {
			this.adapter.progressDialog.dismiss();
			this.adapter.progressDialog = null;
		}
	}

	/**
	 * Runs the same checks as openRecord, but opens LocalFileEditActivity for this one record with
	 * request code 100. A missing file removes the row without the status check or
	 * ProfileSubmitTask that openRecord runs.
	 */
	private void openEditor() {

		UploadFile item = this.adapter.activity.telList.get(this.position);
		if (new File(item.getFilePath()).exists()) {
			if (item.getNewFlag() == 1) {
				this.adapter.activity.telDao.updateNewFlag(item.getUserId(), item.getFileId(), 0);
				((UploadFile) this.adapter.activity.telList.get(this.position)).setNewFlag(0);
				this.adapter.notifyDataSetChanged();
			}
			Intent intent = new Intent(this.adapter.context, LocalFileEditActivity.class);
			intent.putExtra("file", item);
			intent.putExtra("position", this.position);
			this.adapter.activity.startActivityForResult(intent, 100);
			return;
		}

		TransferLauncher.deleteUpload(this.adapter.context, item);

		try {
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonUtils.moveRowStatesUp(this.adapter.activity.checkedStates, this.position, this.adapter.activity.telList.size());
		this.adapter.activity.telList.remove(this.position);
		if (this.adapter.activity.telList.size() > 0) {
			this.adapter.activity.telListView.setVisibility(View.VISIBLE);
			this.adapter.activity.emptyView.setVisibility(View.GONE);
		} else {
			this.adapter.activity.emptyView.setText(R.string.local_list_empty);
			this.adapter.activity.emptyView.setVisibility(View.VISIBLE);
			this.adapter.activity.telListView.setVisibility(View.GONE);
		}
		this.adapter.notifyDataSetChanged();
		ToastUtil.showToast(this.adapter.context, (int) R.string.file_not_exists);
	}

	/**
	 * click upload button , check if the network is available, upload file if
	 * it's ok.
	 */
	private void uploadRecord() {
		// onlyWifi 0 accepts mobile or Wi-Fi, and 1 accepts only Wi-Fi. Any other value skips the
		// network check entirely.
		int onlyWifi = UserInfoStore.getInstance(
				this.adapter.context).getOnlyWifi(this.adapter.activity.app.getUserId());
		if (onlyWifi == 0) {
			// all type of network.
			if (!TimeUtil.isMobileConnected(this.adapter.context) && !TimeUtil.isWifiConnected(this.adapter.context)) {
				ToastUtil.showToast(this.adapter.context, "当前网络不可用");
				return;
			}
		} else if (onlyWifi == 1 && !TimeUtil.isWifiConnected(this.adapter.context)) {
			ToastUtil.showToast(this.adapter.context, "wifi不可用");
			return;
		}
		// External storage must be mounted before the file or its status is examined.
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(this.adapter.context, "SD卡不可用");
		} else {
			UploadFile record = this.adapter.activity.telList.get(this.position);
			File file = new File(record.getFilePath());

			// status is read before the existence check because the missing-file path also uses it
			// to decide on ProfileSubmitTask.
			int status = this.adapter.activity.telDao.getUploadStatus(this.adapter.activity.app.getUserId(),
					record.getFileId());

			if (!file.exists()) {
				TransferLauncher.deleteUpload(this.adapter.context, record);
				if (status != 0) {
					new ProfileSubmitTask(this.adapter.context, null, 1, record, 0)
							.execute(new Void[0]);
				}
				CommonUtils.moveRowStatesUp(this.adapter.activity.checkedStates, this.position, this.adapter.activity.telList.size());
				this.adapter.activity.telList.remove(this.position);
				if (this.adapter.activity.telList.size() > 0) {
					this.adapter.activity.telListView.setVisibility(View.VISIBLE);
					this.adapter.activity.emptyView.setVisibility(View.GONE);
				} else {
					this.adapter.activity.emptyView.setText(R.string.local_list_empty);
					this.adapter.activity.emptyView.setVisibility(View.VISIBLE);
					this.adapter.activity.telListView.setVisibility(View.GONE);
				}
				this.adapter.notifyDataSetChanged();
				ToastUtil.showToast(this.adapter.context, (int) R.string.file_not_exists);
				return;
			}

			// Only status 0 starts an UploadFileTask, after clearing the new flag. Statuses 1, 2,
			// 3 and 5 share one toast, 4 has another, and other values do nothing.
			switch (status) {
			case 0:
				if (record.getNewFlag() == 1) {
					this.adapter.activity.telDao.updateNewFlag(record.getUserId(), record.getFileId(), 0);
					((UploadFile) this.adapter.activity.telList.get(this.position)).setNewFlag(0);
					this.adapter.notifyDataSetChanged();
				}
				new UploadFileTask(this.adapter.context, record).execute(new Void[0]);
				return;
			case 1:
			case 2:
			case 3:
			case 5:
				ToastUtil.showToast(this.adapter.context, "文件已经在上传列表中");
				return;
			case 4:
				ToastUtil.showToast(this.adapter.context, "文件已经成功上传");
				return;
			default:
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Ids arrive here from the row (open, select, popup, edit, upload), from the popup
		// (delete, cancel) and from the dialog (delete, upload). The dialog's upload button only
		// closes the dialog.
		switch (v.getId()) {
		case R.id.telfile_item_open:
			openRecord();
			return;
		case R.id.telfile_item_select_relative:
			togglePullSelection();
			return;
		case R.id.telfile_item_popup_button:
			showPopupMenu();
			return;
		case R.id.list_operation_delete_button:
			cancelUploadAndDelete();
			return;
		case R.id.list_operation_upload_button:
			dismissDialog();
			return;
		case R.id.telfile_item_edit:
			openEditor();
			return;
		case R.id.telfile_item_upload:
			uploadRecord();
			return;
		case R.id.tel_list_popup_delete_button:
			confirmDelete();
			return;
		case R.id.tel_list_popup_cancel_button:
			dismissPopup();
			return;
		default:
			return;
		}
	}
}
