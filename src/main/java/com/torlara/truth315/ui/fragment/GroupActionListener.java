/*
 * Handles the download list headers and the batch popup they open. The header arrow collapses or
 * expands its group using the expanded state captured when the header was bound. For group 0, the
 * action icon opens a start/pause/delete popup whose buttons come back to this same listener; for
 * group 1, it opens TransRecordBatchHandleActivity with flags 4. Batch start hands the group to
 * StartAllDownloadTask on a new thread, batch pause asks DownloadService to pause everything, and
 * batch delete opens the same activity with flags 3. Each batch action then dismisses the popup
 * stored on the fragment.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.service.DownloadService;
import com.torlara.truth315.ui.activity.TransRecordBatchHandleActivity;
import com.torlara.truth315.util.CommonUtils;

class GroupActionListener implements View.OnClickListener {
	private boolean expanded;
	/**
	 * Package-visible so StartAllDownloadTask can read which group's files to start; when reached
	 * from the popup it is 0.
	 */
	int groupPosition;
	final DownloadListAdapter adapter;

	public GroupActionListener(DownloadListAdapter paramDownloadListAdapter,
			boolean paramBoolean, int paramInt) {
		this.adapter = paramDownloadListAdapter;
		this.expanded = paramBoolean;
		this.groupPosition = paramInt;
	}
	
	private void handleGroupAction() {
		switch (this.groupPosition) {
		case 0:
			this.adapter.fragment.batchView = adapter.fragment.getActivity()
					.getLayoutInflater()
					.inflate(R.layout.item_batch_handle_download, null);
			this.adapter.fragment.batchStartButton = ((Button) this.adapter.fragment.batchView
					.findViewById(R.id.btn_batch_start));
			this.adapter.fragment.batchPauseButton = ((Button) this.adapter.fragment.batchView
					.findViewById(R.id.btn_batch_pause));
			this.adapter.fragment.batchDeleteButton = ((Button) this.adapter.fragment.batchView
					.findViewById(R.id.btn_batch_delete));
			// 设置菜单的监听
			this.adapter.fragment.batchStartButton.setOnClickListener(this);
			this.adapter.fragment.batchPauseButton.setOnClickListener(this);
			this.adapter.fragment.batchDeleteButton.setOnClickListener(this);
			// The popup and its buttons are stored on the fragment, and the batch actions below
			// dismiss that stored popup, so they depend on this branch having run first.
			this.adapter.fragment.batchPopup = CommonUtils.createPopupWindow(this.adapter.context, this.adapter.fragment.batchView);
			this.adapter.fragment.batchPopup.showAtLocation(this.adapter.fragment.container, 80, 0, 0);
			break;
		// 点击已经下载的action
		case 1:
			// 跳转到批量处理界面
			Intent localIntent = new Intent(this.adapter.fragment.getActivity(),
					TransRecordBatchHandleActivity.class);
			localIntent.putExtra("flags", 4);
			// 启动记录处理的Activity
			this.adapter.fragment.getActivity().startActivity(localIntent);
			break;
		}
	}

	// 点击每个group条目
	private void toggleGroup(View paramView) {
		if (this.expanded) {
			paramView.setBackgroundResource(R.drawable.list_ico_right);
			this.adapter.fragment.downloadList.collapseGroup(this.groupPosition);
		} else {
			paramView.setBackgroundResource(R.drawable.list_ico_down);
			this.adapter.fragment.downloadList.expandGroup(this.groupPosition);
		}
	}
	
	private void startAllDownloads() {
		// The scan, with its file checks, runs on its own thread; the popup closes right away
		// without waiting for it.
		new Thread(new StartAllDownloadTask(this)).start();
		this.adapter.fragment.batchPopup.dismiss();
	}
	
	private void pauseAllDownloads() {
		Intent localIntent = new Intent(this.adapter.fragment.getActivity(), DownloadService.class);
		localIntent.putExtra("action", "truth315.action.pause_all_download");
		this.adapter.fragment.getActivity().startService(localIntent);
		this.adapter.fragment.batchPopup.dismiss();
	}
	
	private void openBatchHandler() {
		Intent localIntent = new Intent(this.adapter.fragment.getActivity(),
				TransRecordBatchHandleActivity.class);
		localIntent.putExtra("flags", 3);
		this.adapter.fragment.getActivity().startActivity(localIntent);
		this.adapter.fragment.batchPopup.dismiss();
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.iv_group_icon:
			toggleGroup(paramView);
			break;
		case R.id.iv_action:
			handleGroupAction();
			break;
		case R.id.btn_batch_start:
			startAllDownloads();
			break;
		case R.id.btn_batch_pause:
			pauseAllDownloads();
			break;
		case R.id.btn_batch_delete:
			openBatchHandler();
			break;
		}
	}
}
