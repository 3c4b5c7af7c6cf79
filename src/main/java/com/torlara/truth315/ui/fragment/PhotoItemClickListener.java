/*
 * Performs the actions on one row of the photo upload list: opening, editing, expanding, uploading
 * and deleting, chosen in onClick by the id of the tapped view. Each action reads the UploadFile
 * at the stored position in the fragment's photoFiles and checks the file on disk and its upload
 * status in fileDao. It then keeps photoFiles, the adapter, the checked-row states and the list or
 * empty-text visibility in step. The same listener is registered on the buttons of the delete
 * popup and confirm dialog it creates and stores on the adapter, so those clicks return to onClick
 * with the same position.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.task.UploadFileTask;
import com.torlara.truth315.ui.activity.LocalFileEditActivity;
import com.torlara.truth315.ui.activity.PhotoViewActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class PhotoItemClickListener implements View.OnClickListener {
	final PhotoAdapter adapter;
	/**
	 * Index into the fragment's photoFiles, captured when the row was bound; every handler assumes
	 * it still points at the same item.
	 */
	private int position;

	public PhotoItemClickListener(PhotoAdapter a, int pos) {
		adapter = a;
		position = pos;
	}
	
	/**
	 * Opens the photo viewer at this position with the whole photo list. If the file is gone from
	 * disk, the row is dropped instead and its upload task removed, and a ProfileSubmitTask is run
	 * when fileDao still has a nonzero upload status for it.
	 */
	private void openPhoto() {
		UploadFile f = (UploadFile) adapter.fragment.photoFiles.get(position);

		File tmpFile = new File(f.getFilePath());
		if (tmpFile.exists()) {
			// A status of 1 is reset to 0 both in fileDao and in the in-memory item, and the list
			// is redrawn before the viewer opens.
			if (f.getStatus() == 1) {
				adapter.fragment.fileDao.updateUploadStatus(f.getOwner(), f.getFileId(), 0);
				((UploadFile) adapter.fragment.photoFiles.get(position)).setStatus(0);
				adapter.notifyDataSetChanged();
			}

			Intent i = new Intent(adapter.context, PhotoViewActivity.class);
			i.putExtra("photo_list", adapter.fragment.photoFiles);
			i.putExtra("photo_position", position);
			adapter.fragment.startActivity(i);
		} else {
			// 删除上传任务
			TransferLauncher.deleteUpload(adapter.context, f);

			if (adapter.fragment.fileDao.getUploadStatus(adapter.fragment.app.getAccount(), f.getFileId()) != 0) {
				ProfileSubmitTask t = new ProfileSubmitTask(adapter.context, null, 1, f, 0);
				t.execute();
			}

			try {
				Thread.sleep(100);
			} catch(Exception e) {
				e.printStackTrace();
			}

			// The checked-row states are shifted for the removed position while photoFiles still
			// has its old size, so this call has to come before remove().
			CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.photoFiles.size());
			adapter.fragment.photoFiles.remove(position);
			adapter.notifyDataSetChanged();

			// When the last row is removed, the list is hidden and emptyText is shown in its place
			// with the empty-list text.
			if (adapter.fragment.photoFiles.size() > 0) {
				adapter.fragment.photoList.setVisibility(View.VISIBLE);
				adapter.fragment.emptyText.setVisibility(View.GONE);
			} else {
				adapter.fragment.emptyText.setText(2131296312);
				adapter.fragment.emptyText.setVisibility(View.VISIBLE);
				adapter.fragment.photoList.setVisibility(View.GONE);
			}

			ToastUtil.showToast(adapter.context, 2131296370);
		}
	}

	/**
	 * Expands or collapses the row's action bars. Expanding first sets entries 0 through
	 * checkedItems.size()-1 to false, marks this position, scrolls to it and saves it as
	 * photo_pull_position in the truth315 preferences. Collapsing unmarks it and stores -1 there.
	 */
	private void togglePullPosition() {
		// 拉出当前选择项
		if (!adapter.fragment.checkedItems.get(position)) {
			for (int i = 0; i < adapter.fragment.checkedItems.size(); i++) {
				adapter.fragment.checkedItems.put(i, false);
			}
			// The bars and icon changed here belong to the adapter's viewHolder field.
			adapter.viewHolder.selectBar.setVisibility(View.VISIBLE);
			adapter.viewHolder.operationBar.setVisibility(View.VISIBLE);
			adapter.viewHolder.pullIcon.setImageResource(2130837709);
			adapter.fragment.checkedItems.put(position, true);
			adapter.notifyDataSetChanged();

			// 滚动到拉出项
			adapter.fragment.photoList.smoothScrollToPosition(position);

			SharedPreferences pref = adapter.fragment.getActivity().getSharedPreferences("truth315", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("photo_pull_position", position);
			editor.commit();
		} else {
			adapter.viewHolder.selectBar.setVisibility(View.INVISIBLE);
			adapter.viewHolder.operationBar.setVisibility(View.GONE);
			adapter.viewHolder.pullIcon.setImageResource(2130837708);
			adapter.fragment.checkedItems.put(position, false);
			adapter.notifyDataSetChanged();

			SharedPreferences pref = adapter.fragment.getActivity().getSharedPreferences("truth315", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("photo_pull_position", -1);
			editor.commit();
		}
	}

	/**
	 * Inflates the delete popup and wires both of its buttons back to this listener. It then shows
	 * the popup at the bottom of the window, using the fragment's bottomBar as the parent view.
	 */
	private void showMenu() {
		adapter.emptyView = adapter.fragment.getActivity().getLayoutInflater().inflate(2130903196, null);
		adapter.deleteButton = (Button) adapter.emptyView.findViewById(R.id.btn_delete_ok);
		adapter.retryButton = (Button) adapter.emptyView.findViewById(R.id.btn_delete_cancel);

		adapter.deleteButton.setOnClickListener(this);
		adapter.retryButton.setOnClickListener(this);

		adapter.popupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.emptyView);
		adapter.popupWindow.showAtLocation(adapter.fragment.bottomBar, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Runs from the popup's OK button. With upload status 0, the file, its fileDao record and its
	 * row are deleted at once; any other status opens the confirm dialog instead. The popup is
	 * dismissed in both cases, so showMenu must have run first.
	 */
	private void confirmDelete() {
		UploadFile f = (UploadFile) adapter.fragment.photoFiles.get(position);
		int uploadStatus = adapter.fragment.fileDao.getUploadStatus(adapter.fragment.app.getAccount(), f.getFileId());

		// 如果文件在上传列表中，弹出提示框
		if (uploadStatus != 0) {
			showDeleteConfirm();
		} else {
			// 删除文件
			File tmpFile = new File(f.getFilePath());
			if (tmpFile.exists()) {
				tmpFile.delete();
			}

			// 从数据库中删除
			adapter.fragment.fileDao.deleteFile(adapter.fragment.app.getAccount(), f.getFileId());

			CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.photoFiles.size());
			adapter.fragment.photoFiles.remove(position);
			adapter.notifyDataSetChanged();

			if (adapter.fragment.photoFiles.size() > 0) {
				adapter.fragment.photoList.setVisibility(View.VISIBLE);
				adapter.fragment.emptyText.setVisibility(View.GONE);
			} else {
				adapter.fragment.emptyText.setText(2131296312);
				adapter.fragment.emptyText.setVisibility(View.VISIBLE);
				adapter.fragment.photoList.setVisibility(View.GONE);
			}
		}

		adapter.popupWindow.dismiss();
	}

	private void cancelPopup() {
		adapter.popupWindow.dismiss();
	}

	/**
	 * Builds the full-width confirm dialog, keeps it in adapter.dialog and routes its two buttons
	 * back to onClick.
	 */
	private void showDeleteConfirm() {
		adapter.toolbarView = adapter.fragment.getActivity().getLayoutInflater().inflate(2130903123, null);
		adapter.cancelButton = (Button) adapter.toolbarView.findViewById(R.id.confirm_cancel_button);
		adapter.confirmButton = (Button) adapter.toolbarView.findViewById(R.id.confirm_ok_button);
		adapter.titleView = (TextView) adapter.toolbarView.findViewById(R.id.dialog_title);

		adapter.cancelButton.setOnClickListener(this);
		adapter.confirmButton.setOnClickListener(this);

		adapter.titleView.setText("文件正在传输列表中，是否继续删除？");

		adapter.dialog = CommonUtils.createFullWidthDialog(adapter.context, adapter.toolbarView);
		adapter.dialog.show();
	}

	/**
	 * Runs from the dialog's confirm_cancel_button. It deletes the file from disk, removes its
	 * upload task, runs ProfileSubmitTask for it and drops its row. It then dismisses and clears
	 * adapter.dialog, which therefore must be non-null on entry.
	 */
	private void removeUploadItem() {
		UploadFile f  = (UploadFile) adapter.fragment.photoFiles.get(position);

		// 删除文件
		File tmpFile = new File(f.getFilePath());
		if (tmpFile.exists()) {
			tmpFile.delete();
		}

		// 取消上传任务
		TransferLauncher.deleteUpload(adapter.context, f);

		ProfileSubmitTask task = new ProfileSubmitTask(adapter.context, null, 1, f, 0);
		task.execute();

		CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.photoFiles.size());
		adapter.fragment.photoFiles.remove(position);
		adapter.notifyDataSetChanged();

		if (adapter.fragment.photoFiles.size() > 0) {
			adapter.fragment.photoList.setVisibility(View.VISIBLE);
			adapter.fragment.emptyText.setVisibility(View.GONE);
		} else {
			adapter.fragment.emptyText.setText(2131296312);
			adapter.fragment.emptyText.setVisibility(View.VISIBLE);
			adapter.fragment.photoList.setVisibility(View.GONE);
		}

		adapter.dialog.dismiss();
		adapter.dialog = null;
	}

	/**
	 * Closes the dialog only when one exists and is showing, then clears the reference.
	 */
	private void dismissDeleteDialog() {
		if (adapter.dialog != null && adapter.dialog.isShowing()) {
			adapter.dialog.dismiss();
			adapter.dialog = null;
		}
	}

	/**
	 * Works like openPhoto, but an existing file opens LocalFileEditActivity with the file and its
	 * position. A missing file only has its upload task and row removed, with no
	 * ProfileSubmitTask.
	 */
	private void openFileEdit() {
		UploadFile f = (UploadFile) adapter.fragment.photoFiles.get(position);

		File tmpFile = new File(f.getFilePath());
		if (tmpFile.exists()) {
			if (f.getStatus() == 1) {
				adapter.fragment.fileDao.updateUploadStatus(f.getOwner(), f.getFileId(), 0);
				((UploadFile) adapter.fragment.photoFiles.get(position)).setStatus(0);
				adapter.notifyDataSetChanged();
			}

			Intent i = new Intent(adapter.context, LocalFileEditActivity.class);
			i.putExtra("file", f);
			i.putExtra("position", position);
			// Started from the fragment with request code 100, so the result is delivered to the
			// fragment's onActivityResult.
			adapter.fragment.startActivityForResult(i, 100);
		} else {
			// 删除上传任务
			TransferLauncher.deleteUpload(adapter.context, f);

			try {
				Thread.sleep(100);
			} catch(Exception e) {
				e.printStackTrace();
			}

			CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.photoFiles.size());
			adapter.fragment.photoFiles.remove(position);
			adapter.notifyDataSetChanged();

			if (adapter.fragment.photoFiles.size() > 0) {
				adapter.fragment.photoList.setVisibility(View.VISIBLE);
				adapter.fragment.emptyText.setVisibility(View.GONE);
			} else {
				adapter.fragment.emptyText.setText(2131296312);
				adapter.fragment.emptyText.setVisibility(View.VISIBLE);
				adapter.fragment.photoList.setVisibility(View.GONE);
			}

			ToastUtil.showToast(adapter.context, 2131296370);
		}
	}

	/**
	 * Starts an upload only after three checks pass: the account's network rule, mounted external
	 * storage and the file still on disk. Network mode 0 accepts mobile or Wi-Fi, mode 1 needs
	 * Wi-Fi, and any other value skips the network check.
	 */
	private void uploadFile() {
		// 检查网络状态是否可用
		UserInfoStore store = UserInfoStore.getInstance(adapter.context);
		int networkMode = store.getOnlyWifi(adapter.fragment.app.getAccount());

		if (networkMode == 0) {
			if (!TimeUtil.isMobileConnected(adapter.context) && !TimeUtil.isWifiConnected(adapter.context)) {
				ToastUtil.showToast(adapter.context, "当前网络不可用");
				return;
			}
		} else if (networkMode == 1) {
			if (!TimeUtil.isWifiConnected(adapter.context)) {
				ToastUtil.showToast(adapter.context, "wifi不可用");
				return;
			}
		}

		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(adapter.context, "SD卡不可用");
			return;
		}

		UploadFile f = (UploadFile) adapter.fragment.photoFiles.get(position);

		// 检查文件是否存在
		File tmpFile = new File(f.getFilePath());
		// The upload status is read before the existence check because the missing-file branch
		// also uses it to decide whether to run ProfileSubmitTask.
		int uploadStatus = adapter.fragment.fileDao.getUploadStatus(adapter.fragment.app.getAccount(), f.getFileId());
		if (!tmpFile.exists()) {
			TransferLauncher.deleteUpload(adapter.context, f);

			if (uploadStatus != 0) {
				ProfileSubmitTask task = new ProfileSubmitTask(adapter.context, null, 1, f, 0);
				task.execute();
			}

			CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.photoFiles.size());
			adapter.fragment.photoFiles.remove(position);
			adapter.notifyDataSetChanged();

			if (adapter.fragment.photoFiles.size() > 0) {
				adapter.fragment.photoList.setVisibility(View.VISIBLE);
				adapter.fragment.emptyText.setVisibility(View.GONE);
			} else {
				adapter.fragment.emptyText.setText(2131296312);
				adapter.fragment.emptyText.setVisibility(View.VISIBLE);
				adapter.fragment.photoList.setVisibility(View.GONE);
			}

			ToastUtil.showToast(adapter.context, 2131296370);
			return;
		}

		// Only status 0 starts an UploadFileTask. Statuses 1, 2, 3 and 5 report the file as
		// already queued, 4 reports it as already uploaded, and any other value does nothing; for
		// example, status 3 shows the already-in-list toast and starts nothing.
		switch (uploadStatus) {
			case 0:
				if (f.getStatus() == 1) {
					adapter.fragment.fileDao.updateUploadStatus(f.getOwner(), f.getFileId(), 0);
					((UploadFile) adapter.fragment.photoFiles.get(position)).setStatus(0);
					adapter.notifyDataSetChanged();
				}

				UploadFileTask task = new UploadFileTask(adapter.context, f);
				task.execute();
				break;
			case 1:
			case 2:
			case 3:
			case 5:
				ToastUtil.showToast(adapter.context, "文件已经在上传列表中");
				break;
			case 4:
				ToastUtil.showToast(adapter.context, "文件已经成功上传");
				break;
			default:
				break;
		}
	}

	/**
	 * Dispatches by view id, covering the row's own views plus the popup and dialog buttons this
	 * listener registers itself on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout:
				openPhoto();
				break;
			case R.id.delete_layout:
				showMenu();
				break;
			case R.id.action_layout:
				// 打开文件编辑界面
				openFileEdit();
				break;
			case R.id.pull_up_icon:
				togglePullPosition();
				break;
			case R.id.upload_layout:
				uploadFile();
				break;
			case R.id.btn_delete_ok:
				confirmDelete();
				break;
			case R.id.btn_delete_cancel:
				cancelPopup();
				break;
			case R.id.confirm_cancel_button:
				removeUploadItem();
				break;
			case R.id.confirm_ok_button:
				dismissDeleteDialog();
				break;
			default:
				break;
		}
	}
}
