/*
 * Drives the download screen's two lists in groups: index 0 holds files still downloading and
 * index 1 holds finished ones. Codes 7, 8 and 11 to 14 each start a thread running one of the list
 * runnables. Code 9 empties the downloading group, code 20 deletes a finished file, and codes 0
 * and 1 expand non-empty groups and redraw. handleDownloadResult turns a result bundle into codes
 * sent to the fragment's handler, or updates the matching entry in place. Every message ends by
 * dismissing the shared progress dialog.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.service.DownloadService;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.io.File;
import java.util.ArrayList;

class DownloadMessageHandler extends Handler {
	final DownloadFragment fragment;

	DownloadMessageHandler(DownloadFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Hands the message's bundle to a RestoreStateRunnable on a new thread, so that work stays off
	 * this handler's thread.
	 */
	private void startTaskWithBundle(Bundle data) {
		new Thread(new RestoreStateRunnable(this, data)).start();
	}

	/**
	 * Asks DownloadService to process the removal with the delete_downloaded action. It then drops
	 * the file from the finished group, queues redraw code 0, and deletes the local file if it
	 * still exists.
	 */
	private void deleteDownloadedFile(CloudFile file) {
		Intent intent = new Intent(fragment.getActivity(),
				DownloadService.class);
		intent.putExtra("file", file);
		intent.putExtra("action",
				"truth315.action.delete_downloaded");
		fragment.getActivity().startService(intent);
		((ArrayList) fragment.groups.get(1)).remove(file);
		fragment.handler.sendEmptyMessage(0);
		File downFile = new File(file.getLocalPath());
		if (downFile.exists()) {
			downFile.delete();
		}
	}

	/**
	 * Synchronized, so concurrent calls cannot interleave their edits of the downloading group.
	 * Flags 7, 8 and 9 are forwarded unchanged as codes. Any other value, including the default -1
	 * when the flag is missing, counts as a progress report for the bundle's file.
	 */
	final synchronized void handleDownloadResult(Bundle data) {
		int result = data.getInt("download_flag", -1);
		if (result == 7) {
			fragment.handler
					.sendEmptyMessage(7);
		} else if (result == 8) {
			fragment.handler
					.sendEmptyMessage(8);
		} else if (result == 9) {
			fragment.handler.sendEmptyMessage(9);
		} else {
			CloudFile cloudFile = (CloudFile) data
					.getSerializable("file");
			boolean isError = data.getBoolean("download_error",
					false);
			boolean autoStart = data.getBoolean("auto_download",
					false);
			// Returns without any change unless both groups exist.
			if (fragment.groups.size() == 0 || fragment.groups.size() < 2) {
				return;
			}
			// Matches by file ID and copies size and speed onto the list's own entry. The break
			// means only the first match is touched.
			ArrayList downloading = (ArrayList) fragment.groups.get(0);
			for (int i = 0; i < downloading.size(); i++) {
				CloudFile file = (CloudFile) downloading.get(i);
				if (file.getFileId().equals(cloudFile.getFileId())) {
					file.setDownloadedSize(cloudFile.getDownloadedSize());
					file.setSpeed(cloudFile.getSpeed());
					// Auto-start takes priority over the error flag: a report carrying both flags
					// sets status 2.
					if (autoStart) {
						file.setStatus(2);

						fragment.handler
								.sendEmptyMessage(1);
					} else {
						if (isError) {
							file.setStatus(5);

							fragment.handler
									.sendEmptyMessage(1);
						} else {
							// finished: move it from the downloading group to the downloaded group
							if (cloudFile.getStatus() == 4) {
								file.setFinishTime(cloudFile.getFinishTime());
								file.setStatus(4);
								// Removing inside the index loop is harmless only because the
								// break below ends the loop right after.
								downloading.remove(file);
								((ArrayList) fragment.groups.get(1))
										.add(0, file);
								// Positions in both groups shift here, so the adapter's selection
								// is reset.
								fragment.expandableAdapter.resetSelection();
							}

							fragment.handler
									.sendEmptyMessage(1);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Reloads the list on a new thread through ReloadDownloadsRunnable.
	 */
	private void startLoadingList() {
		new Thread(new ReloadDownloadsRunnable(this)).start();
	}

	/**
	 * Clears the selection before emptying the downloading group, then redraws with code 1.
	 */
	private void clearDownloads() {
		fragment.expandableAdapter.clearSelection();
		((ArrayList) fragment.groups.get(0)).clear();
		fragment.handler.sendEmptyMessage(1);
	}

	private void startRefreshTask() {
		new Thread(new RefreshDownloadsRunnable(this)).start();
	}

	public void startScanTask() {
		new Thread(new ReloadListRunnable(this)).start();
	}

	public void startSyncTask() {
		new Thread(new RefreshListRunnable(this)).start();
	}

	public void startCleanTask() {
		new Thread(new UpdateListRunnable(this)).start();
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 7:
			startLoadingList();
			break;
		case 9:
			clearDownloads();
			break;
		case 8:
			startRefreshTask();
			break;
		case 1:
			// Expands each group that has items and collapses each empty one. For example, an
			// empty downloading group and three finished files leave only group 1 open.
			for (int i = 0; i < fragment.groups.size(); i++) {
				if (((ArrayList) fragment.groups.get(i)).size() > 0) {
					fragment.downloadList.expandGroup(i);
				} else {
					fragment.downloadList.collapseGroup(i);
				}
			}
			fragment.expandableAdapter.notifyDataSetChanged();
			break;
		case 0:
			// Same as code 1, but clears the selection first; deleteDownloadedFile sends this
			// code.
			fragment.expandableAdapter.resetSelection();
			for (int i = 0; i < fragment.groups.size(); i++) {
				if (((ArrayList) fragment.groups.get(i)).size() > 0) {
					fragment.downloadList.expandGroup(i);
				} else {
					fragment.downloadList.collapseGroup(i);
				}
			}
			fragment.expandableAdapter.notifyDataSetChanged();
			break;
		case 11:
			startTaskWithBundle(message.getData());
			break;
		case 12:
			startCleanTask();
			break;
		case 13:
			startSyncTask();
			break;
		case 14:
			startScanTask();
			break;
		case 20:
			deleteDownloadedFile((CloudFile) message.obj);
			break;
		}
		// Runs for every message, known or not, including those that only start a background
		// thread.
		ProgressDialogUtil.dismissProgressDialog();
	}
}
