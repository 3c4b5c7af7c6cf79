/*
 * Shows the account's downloads as an expandable list with two groups, in-progress files and
 * finished files. onActivityCreated builds the list and registers a receiver for the update and
 * batch delete, start and pause broadcasts. It then shows a progress dialog and starts a
 * DownloadRefreshRunnable thread. loadGroups refills the shared groups list from CloudFileDao, and
 * the public handler is built in the constructor.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 */
@SuppressLint("HandlerLeak")
public class DownloadFragment extends Fragment {

	private DownloadBroadcastReceiver downloadReceiver;
	private CloudFileDao downloadDb;

	MyApplication app;
	LinearLayout container;
	ExpandableListView downloadList;
	Button cancelButton;
	Button confirmButton;
	PopupWindow popupWindow;
	View popupView;
	Button batchDeleteButton;
	Button batchStartButton;
	Button batchPauseButton;
	PopupWindow batchPopup;
	View batchView;
	List groups;
	DownloadListAdapter expandableAdapter;
	private int[] columnSizes;
	/**
	 * These are the group positions: downloading is 0 and finished is 1, matching the order in
	 * which loadGroups adds the lists. Changing one means changing the other.
	 */
	private final int downloadingGroup;
	private final int finishedGroup;

	public Handler handler;

	public DownloadFragment() {
		downloadingGroup = 0;
		finishedGroup = 1;
		groups = new ArrayList();
		handler = new DownloadMessageHandler(this);
	}

	private void initList() {
		columnSizes = (new int[] { 10, 10 });
		container = (LinearLayout) getActivity().findViewById(
				R.id.download_list_container);
		downloadList = (ExpandableListView) getActivity().findViewById(
				R.id.downloading_list);
		expandableAdapter = new DownloadListAdapter(this, getActivity(),
				columnSizes);
		downloadList.setAdapter(expandableAdapter);
		downloadList.setOnChildClickListener(new ChildClickListener(this));

	}

	final void updateFile(String mediaId, String title) {
		// This needs downloadDb, which initData sets, so it cannot run before onActivityCreated
		// has finished.
		downloadDb.deleteFileInfo(mediaId, title);
	}

	private void registerReceivers() {
		downloadReceiver = new DownloadBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter("truth315.action.updateDownloadFile");
		filter.addAction("truth315.action.batchDelete_download");
		filter.addAction("truth315.action.batchStart_download");
		filter.addAction("truth315.action.batchPause_download");
		getActivity().registerReceiver(downloadReceiver, filter);
	}

	private void initData() {
		downloadDb = CloudFileDao.getInstance(getActivity());
		app = (MyApplication) getActivity().getApplication();
		ProgressDialogUtil.showProcessingDialog(getActivity());
		new Thread(new DownloadRefreshRunnable(this)).start();

	}

	final void loadGroups() {

		// Clears the groups, then adds exactly two lists for the current account, downloading
		// first and finished second.
		groups.clear();

		ArrayList finishedDownload = downloadDb.getFinishedDownloads(app
				.getAccount());
		ArrayList downloading = downloadDb.getDownloadingFiles(app.getAccount());

		groups.add(downloading);
		groups.add(finishedDownload);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: the list and adapter exist before the receiver can deliver anything,
		// and initData sets downloadDb and app before it starts the refresh thread.
		super.onActivityCreated(savedInstanceState);
		initList();
		registerReceivers();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_download, container, false);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// This must pair with registerReceivers. getActivity() still returns the host here, since
		// onDestroy comes before detach.
		getActivity().unregisterReceiver(downloadReceiver);

	}

}
