/*
 * Handles clicks inside one child row of the upload list, bound at bind time to a fixed group,
 * child index and row view holder. The status icon steps the file's upload status: 1 and 2 become
 * 3, and 3, 5 and 0 restart through TransferLauncher after checking that the local file exists.
 * The icon and percent text on the row are updated at once. The right element opens a delete
 * confirmation popup whose buttons use this same handler, so the position captured at bind time
 * decides which file confirm deletes. The check icon toggles the single open row in the adapter's
 * checkedStates.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.service.UploadService;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class UploadChildClickHandler implements View.OnClickListener {

	final UploadListAdapter adapter;
	
	/**
	 * Row view holder; the handler writes icon and text into it directly instead of waiting for a
	 * rebind.
	 */
	private Tag2Watcher tag;
	private int groupPosition; // 组的标记决定了其中的状态改变
	private int childPosition; // 用于获取数据中的数据

	
	
	public UploadChildClickHandler(UploadListAdapter adapter, Tag2Watcher tag, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.tag = tag;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	
	
	
	private void handleTaskAction() {
		
		// The file is fetched from the group at click time, using the captured indices.
		UploadFile file = (UploadFile) adapter.uploadFragment.groups.get(groupPosition).get(childPosition);
		// Progress counts the current block as done: index 3 of 10 blocks gives (3+1)/10*100 =
		// 40%. With a block count of zero, the double division gives infinity and the cast yields
		// Integer.MAX_VALUE.
		int progress = (int) (((double) (file.getCurrentBlock() + 1) / file.getBlockCount()) * 100);
		
		switch (file.getUploadStatus()) {
		// Status 1, which the adapter labels as waiting, becomes 3 locally, and the service
		// receives the file with the stop_waitting_upload action.
		case 1:
			tag.statusIconView.setImageResource(R.drawable.icon_start);
			tag.percentView.setText(progress + "%");
			file.setUploadStatus(3);
			
			Intent stopWaittingIntent = new Intent(adapter.uploadFragment.getActivity(), UploadService.class);
			stopWaittingIntent.putExtra("file", file);
			stopWaittingIntent.putExtra("action", "truth315.action.stop_waitting_upload");
			adapter.uploadFragment.getActivity().startService(stopWaittingIntent);
			break;
		// Status 2 is paused through TransferLauncher directly rather than through the service.
		case 2:
			tag.statusIconView.setImageResource(R.drawable.icon_start);
			file.setUploadStatus(3);
			
			TransferLauncher.pauseUpload(adapter.context, file);
			break;
		// Statuses 3, 5 and 0 restart the upload. If the local file is missing, the task is
		// cancelled instead: removed from the group, the list refreshed, and a ProfileSubmitTask
		// submitted for it.
		case 3:
		case 5:
		case 0:
			
			// 检查本地文件是否存在
			String localFilePath = file.getFilePath();
			File localFile = new File(localFilePath);
			if(!localFile.exists()) {
				adapter.uploadFragment.updateUserUploadStatus(adapter.uploadFragment.app.getUserId(), file.getFileId());
				ToastUtil.showLongToast(adapter.uploadFragment.getActivity(), "上传文件不存在，任务取消");
				adapter.uploadFragment.groups.get(groupPosition).remove(file);
				adapter.uploadFragment.handler.sendEmptyMessage(1);
				new ProfileSubmitTask(adapter.uploadFragment.getActivity(), null, 1, file, 0).execute();
				break;
			}
			
			// 检查任务池中的任务数
			int threadCount = ThreadPool.getInstance(adapter.uploadFragment.getActivity()).getActiveCount();
			
			TransferLauncher.startUpload(adapter.context, file);
			// When the status still reads 5 here, the percent text replaces the label the adapter
			// set for that status.
			if (file.getUploadStatus() == 5) {
				tag.percentView.setText(progress + "%");
			}

			// 任务数达到上限时进入等待状态
			if (threadCount >= adapter.uploadFragment.app.getMaxUploadCount()) {
				tag.statusIconView.setImageResource(R.drawable.icon_pause);
				tag.percentView.setText("等待中");
				file.setUploadStatus(1);
			} else {
				tag.statusIconView.setImageResource(R.drawable.icon_pause);
				file.setUploadStatus(2);
			}
			break;
		}
	}

	
	
	
	/**
	 * Keeps at most one row checked: first unchecks the previously selected row, then flips this
	 * one. selectedPosition becomes this row in both branches.
	 */
	private void toggleSelection() {
		
		if (adapter.selectedPosition != -1 && adapter.selectedPosition != childPosition) {
			// SparseBooleanArray.get returns false for missing keys, so rows never put into the
			// array count as unchecked.
			if (adapter.checkedStates.get(adapter.selectedPosition)) {
				adapter.checkedStates.put(adapter.selectedPosition, false);
			}
		}

		if (adapter.checkedStates.get(childPosition)) {
			adapter.selectedPosition = childPosition;
			adapter.checkedStates.put(childPosition, false);
			adapter.notifyDataSetChanged();
		} else {
			adapter.selectedPosition = childPosition;
			adapter.checkedStates.put(childPosition, true);
			adapter.notifyDataSetChanged();
			// Scrolls only when a row is opened, passing childPosition as the list position.
			adapter.uploadFragment.expandableList.smoothScrollToPosition(childPosition);
		}
	}

	
	
	
	
	/**
	 * Each click inflates a new popup, and its view, buttons and window replace the fragment's
	 * fields. Confirm and cancel are wired to this handler, so they act on this row.
	 */
	private void showPopupMenu() {
		
		adapter.uploadFragment.popupView = adapter.uploadFragment.getActivity().getLayoutInflater().inflate(R.layout.popupwindow_delete_confirm, null);
		adapter.uploadFragment.confirmButton = (Button) adapter.uploadFragment.popupView.findViewById(R.id.btn_confirm);
		adapter.uploadFragment.cancelButton = (Button) adapter.uploadFragment.popupView.findViewById(R.id.btn_cancel);
		adapter.uploadFragment.confirmButton.setOnClickListener(this);
		adapter.uploadFragment.cancelButton.setOnClickListener(this);
		adapter.uploadFragment.popupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.uploadFragment.popupView);
		adapter.uploadFragment.popupWindow.showAtLocation(adapter.uploadFragment.emptyLayout, Gravity.BOTTOM, 0, 0);
	}

	
	
	
	
	/**
	 * Dismisses whatever popup window the fragment currently holds, which is the one opened last.
	 */
	private void dismissPopupMenu() {
		adapter.uploadFragment.popupWindow.dismiss();
	}

	
	
	
	
	/**
	 * Asks UploadService to delete the uploaded file, then removes the row by index, drops its
	 * checked flag, refreshes and closes the popup.
	 */
	private void deleteUploadedFile() {
		
		UploadFile uploadFile = adapter.uploadFragment.groups.get(groupPosition).get(childPosition);
		Intent deleteUploadedIntent = new Intent(adapter.uploadFragment.getActivity(), UploadService.class);
		deleteUploadedIntent.putExtra("file", uploadFile);
		deleteUploadedIntent.putExtra("action", "truth315.action.delete_uploaded");
		adapter.uploadFragment.getActivity().startService(deleteUploadedIntent);
		adapter.uploadFragment.groups.get(groupPosition).remove(childPosition);
		// Only this key is removed; keys for the rows after it keep their old numbers.
		adapter.checkedStates.delete(childPosition);
		adapter.uploadFragment.handler.sendEmptyMessage(1);
		ToastUtil.showToast(adapter.context, "文件成功删除");

		adapter.uploadFragment.popupWindow.dismiss();
	}
	

	
	
	@Override
	public void onClick(View view) {
		
		// One instance serves the row's three views and the popup's two buttons, so the view id
		// picks the action.
		switch (view.getId()) {
		case R.id.upload_status_icon:
			handleTaskAction();
			break;
		case R.id.right_element:
			showPopupMenu();
			break;
		case R.id.checked_icon:
			toggleSelection();
			break;
		case R.id.btn_confirm:
			deleteUploadedFile();
			break;
		case R.id.btn_cancel:
			dismissPopupMenu();
			break;
		}
	}
}
