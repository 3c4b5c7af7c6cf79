/*
 * Handles taps inside one download-list row and in the delete popup that row opens. The adapter
 * creates a new instance for each bound row, holding that row's group and child position. onClick
 * routes by view id. The status icon starts, queues or pauses a download, and the arrow toggles
 * the row's action bar. The row body opens a confirm/cancel popup whose buttons call back into
 * this same instance, so confirm deletes the row that opened it.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.service.DownloadService;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

class ChildActionListener implements View.OnClickListener {
	private int childPosition;
	private int groupPosition;
	/**
	 * Holder of the row this listener was bound with; status changes are written straight into its
	 * icon and progress text so the row shows the new state at once.
	 */
	private ViewHolder holder;
	final DownloadListAdapter adapter;

	public ChildActionListener(DownloadListAdapter paramDownloadListAdapter,
			ViewHolder paramViewHolder, int paramInt1, int paramInt2) {
		this.adapter = paramDownloadListAdapter;
		this.holder = paramViewHolder;
		this.groupPosition = paramInt1;
		this.childPosition = paramInt2;
	}

	private void handleDownloadAction() {
		// The file is looked up again from the fragment's shared group lists, so the stored
		// positions must still match the list that was bound.
		CloudFile file = (CloudFile) ((ArrayList<?>) this.adapter.fragment.groups.get(this.groupPosition)).get(this.childPosition);
		// Progress percent from blocks done: currentBlock 4 of 10 blocks gives (4+1)/10*100 = 50,
		// and currentBlock -1 gives 0.
		int i = (int) ((double) (file.getCurrentBlock() + 1) / file.getBlockCount() * 100.0D);
		switch (file.getStatus()) {
		// Statuses 0, 3 and 5 are the startable ones; 5 is the status the adapter labels as
		// failed.
		case 0:
		case 3:
		case 5:
			// With a known local path but no partial .temp file there is nothing to resume, so the
			// file restarts from block -1 with a new start time.
			if ((file.getLocalPath() != null)&& (!new File(file.getLocalPath() + ".temp").exists())) {
				file.setCurrentBlock(-1);
				file.setStatus(0);
				file.setStartTime(System.currentTimeMillis());
				this.holder.progressText.setText("0%");
			}
			// 如果已经达到最大传输任务
			int j = ThreadPool.getInstance(this.adapter.fragment.getActivity()).getActiveCount();
			TransferLauncher.startDownload(this.adapter.context, file);
			// A failed file shows the percentage computed above instead of the failure label.
			if (file.getStatus() == 5)
				this.holder.progressText.setText(String.valueOf(i) + "%");
			// At or above the configured maximum, for example 3 active with a maximum of 3, the
			// row shows the waiting label and status 1; otherwise it gets status 2.
			if (j >= this.adapter.fragment.app.getMaxDownloadCount()) {
				this.holder.statusIcon.setImageResource(R.drawable.pause);
				this.holder.progressText.setText("等待中");
				file.setStatus(1);
			} else {
				this.holder.statusIcon.setImageResource(R.drawable.pause);
				file.setStatus(2);
			}
			break;
		// Status 1 (queued): the file is dropped from the wait queue through DownloadService and
		// marked 3 with a play icon.
		case 1:
			this.holder.statusIcon.setImageResource(R.drawable.go_play);
			this.holder.progressText.setText(String.valueOf(i) + "%");
			file.setStatus(3);
			Intent localIntent1 = new Intent(this.adapter.fragment.getActivity(),
					DownloadService.class);
			localIntent1.putExtra("file", file);
			localIntent1.putExtra("action","truth315.action.stop_waitting_download");
			this.adapter.fragment.getActivity().startService(localIntent1);
			break;
		// Status 2 (running): the transfer is paused and the file is marked 3.
		case 2:
			this.holder.statusIcon.setImageResource(R.drawable.go_play);
			file.setStatus(3);
			TransferLauncher.pauseDownload(this.adapter.context, file);
			break;
		}
	}

	/**
	 * Keeps one expanded action bar through this path. It first collapses the previously selected
	 * row if that row is a different one, then flips this row. SparseBooleanArray returns false
	 * for absent keys, so rows never toggled count as collapsed.
	 */
	private void toggleSelection() {
		if ((this.adapter.selectedPosition != -1)&& (this.adapter.selectedPosition != this.childPosition)&& (this.adapter.selectedPositions.get(this.adapter.selectedPosition))) {
			this.adapter.selectedPositions.put(this.adapter.selectedPosition,false);
		}
		if (this.adapter.selectedPositions.get(this.childPosition)) {
			this.adapter.selectedPosition = this.childPosition;
			this.adapter.selectedPositions.put(this.childPosition, false);
			this.adapter.notifyDataSetChanged();
		} else {
			this.adapter.selectedPosition = this.childPosition;
			this.adapter.selectedPositions.put(this.childPosition, true);
			this.adapter.notifyDataSetChanged();
			// Only when expanding does the list scroll toward childPosition.
			this.adapter.fragment.downloadList.smoothScrollToPosition(this.childPosition);
		}
	}

	private void showBatchMenu() {
		// Popup views are stored on the fragment, so only the latest popup's window and buttons
		// are reachable from it.
		this.adapter.fragment.popupView = this.adapter.fragment.getActivity().getLayoutInflater().inflate(R.layout.item_delete, null);
		this.adapter.fragment.confirmButton = ((Button) this.adapter.fragment.popupView.findViewById(R.id.btn_confirm));
		this.adapter.fragment.cancelButton = ((Button) this.adapter.fragment.popupView.findViewById(R.id.btn_cancel));
		// Both buttons get this instance, so confirm and cancel act on this row's group and child
		// positions.
		this.adapter.fragment.confirmButton.setOnClickListener(this);
		this.adapter.fragment.cancelButton.setOnClickListener(this);
		this.adapter.fragment.popupWindow = CommonUtils.createPopupWindow(this.adapter.context, this.adapter.fragment.popupView);
		this.adapter.fragment.popupWindow.showAtLocation(this.adapter.fragment.container, Gravity.BOTTOM, 0, 0);
	}

	private void deleteFile() {
		CloudFile file = (CloudFile) ((ArrayList<?>) this.adapter.fragment.groups.get(this.groupPosition))
				.get(this.childPosition);
		Intent localIntent = new Intent(this.adapter.fragment.getActivity(),
				DownloadService.class);
		localIntent.putExtra("file", file);
		localIntent.putExtra("action", "truth315.action.delete_downloaded");
		// The service is asked to delete the download before the row is removed from the in-memory
		// list and message 1 is posted to the fragment's handler.
		this.adapter.fragment.getActivity().startService(localIntent);
		((ArrayList<?>) this.adapter.fragment.groups.get(this.groupPosition)).remove(file);
		this.adapter.selectedPositions.delete(this.childPosition);
		this.adapter.fragment.handler.sendEmptyMessage(1);
		ToastUtil.showToast(this.adapter.context, "文件成功删除");
		this.adapter.fragment.popupWindow.dismiss();
	}

	private void dismissPopup() {
		this.adapter.fragment.popupWindow.dismiss();
	}

	@Override
	public void onClick(View paramView) {
		// One instance serves the row body, arrow and status icon, plus the popup buttons; other
		// ids are ignored.
		switch (paramView.getId()) {
		case R.id.iv_status:
			handleDownloadAction();
			break;
		case R.id.iv_more_action:
			toggleSelection();
			break;
		case R.id.btn_cancel:
			dismissPopup();
			break;
		case R.id.btn_confirm:
			deleteFile();
			break;
		case R.id.rl_item:
			showBatchMenu();
			break;
		default:
			break;
		}
	}
}
