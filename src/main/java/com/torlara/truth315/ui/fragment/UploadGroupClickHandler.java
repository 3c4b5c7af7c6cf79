/*
 * Handles clicks on a group header and on the batch options popup that the header of group 0
 * opens. The box icon collapses or expands the group, based on the expanded state captured when
 * the header was bound. The next icon either shows the options popup (group 0), whose three
 * buttons use this same handler, or opens TransRecordBatchHandleActivity with flags 2 (group 1).
 * The popup actions start all uploads on a new thread, send the pause-all action to UploadService,
 * or open the batch activity with flags 1, and each one dismisses the popup.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.service.UploadService;
import com.torlara.truth315.ui.activity.TransRecordBatchHandleActivity;
import com.torlara.truth315.util.CommonUtils;

class UploadGroupClickHandler implements View.OnClickListener {

	final UploadListAdapter adapter;
	
	/**
	 * Expanded state as of the last bind; toggleGroup acts on this value, not on the list's live
	 * state.
	 */
	private boolean isExpanded;
	/**
	 * Package-visible because BatchUploadRunnable reads it to find the group it scans.
	 */
	int groupPosition;
	
	
	public UploadGroupClickHandler(UploadListAdapter adapter, boolean isExpanded, int groupPosition) {
		this.adapter = adapter;
		this.isExpanded = isExpanded;
		this.groupPosition = groupPosition;
	}

	
	
	
	private void handleGroupAction() {
		
		switch (groupPosition) {
		case 0:
			// A new options popup is built on every click; its buttons are stored on the fragment
			// and wired back to this handler.
			adapter.uploadFragment.optionsPopupView = adapter.uploadFragment.getActivity().getLayoutInflater().inflate(R.layout.popupwindow_upload_options, null);
			adapter.uploadFragment.deleteButton = (Button) adapter.uploadFragment.optionsPopupView.findViewById(R.id.btn_delete);
			adapter.uploadFragment.startButton = (Button) adapter.uploadFragment.optionsPopupView.findViewById(R.id.btn_start);
			adapter.uploadFragment.pauseButton = (Button) adapter.uploadFragment.optionsPopupView.findViewById(R.id.btn_pause);

			adapter.uploadFragment.deleteButton.setOnClickListener(this);
			adapter.uploadFragment.startButton.setOnClickListener(this);
			adapter.uploadFragment.pauseButton.setOnClickListener(this);

			adapter.uploadFragment.optionsPopupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.uploadFragment.optionsPopupView);
			adapter.uploadFragment.optionsPopupWindow.showAtLocation(adapter.uploadFragment.emptyLayout, Gravity.BOTTOM, 0, 0);
			break;
			
		case 1:
			Intent startIntent = new Intent(adapter.uploadFragment.getActivity(), TransRecordBatchHandleActivity.class);
			// Group 1 opens the batch activity with flags 2; the popup route uses flags 1.
			startIntent.putExtra("flags", 2);
			adapter.uploadFragment.getActivity().startActivity(startIntent);
			break;
		}
	}

	
	
	
	private void toggleGroup(View view) {
		
		// The icon changes before the collapse or expand call, so the header shows the new state
		// at once.
		if (isExpanded) {
			view.setBackgroundResource(R.drawable.icon_closebox);
			adapter.uploadFragment.expandableList.collapseGroup(groupPosition);
		} else {
			view.setBackgroundResource(R.drawable.icon_openbox);
			adapter.uploadFragment.expandableList.expandGroup(groupPosition);
		}
	}

	
	
	
	private void startAllUploads() {
		
		// The scan runs on its own thread, and the popup is dismissed without waiting for it to
		// finish.
		new Thread(new BatchUploadRunnable(this)).start();
		adapter.uploadFragment.optionsPopupWindow.dismiss();
	}

	
	
	
	private void pauseAllUploads() {
		
		Intent pauseIntent = new Intent(adapter.uploadFragment.getActivity(), UploadService.class);
		pauseIntent.putExtra("action", "truth315.action.pause_all_upload");
		adapter.uploadFragment.getActivity().startService(pauseIntent);
		adapter.uploadFragment.optionsPopupWindow.dismiss();
	}

	
	
	
	private void openBatchManager() {
		
		Intent manageIntent = new Intent(adapter.uploadFragment.getActivity(), TransRecordBatchHandleActivity.class);
		manageIntent.putExtra("flags", 1);
		adapter.uploadFragment.getActivity().startActivity(manageIntent);
		adapter.uploadFragment.optionsPopupWindow.dismiss();
	}

	
	
	
	@Override
	public void onClick(View view) {
		
		// Header icons and popup buttons share this handler, so the view id decides the action;
		// any other id is ignored.
		switch (view.getId()) {
		case R.id.upload_group_icon:
			toggleGroup(view);
			break;
		case R.id.upload_group_next:
			handleGroupAction();
			break;
		case R.id.btn_delete:
			startAllUploads();
			break;
		case R.id.btn_start:
			pauseAllUploads();
			break;
		case R.id.btn_pause:
			openBatchManager();
			break;
		default:
			break;
		}
	}
}
