/*
 * Shows the current account's uploads in an expandable list with two groups, unfinished and
 * completed. The constructor creates the group list and UploadMessageHandler. onActivityCreated
 * then builds the list and adapter and registers UploadStatusReceiver for update and batch delete,
 * start and pause broadcasts. Last, it shows a progress dialog and starts UploadRefreshTask on a
 * background thread. reloadGroups refills both groups from LocalFileDao under locks it shares with
 * the handler.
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
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UploadFragment extends Fragment {

	/**
	 * These indexes match the order in which reloadGroups adds its lists: 0 holds unfinished
	 * uploads and 1 holds completed ones.
	 */
	private final int groupUploading = 0;
	private final int groupUploaded = 1;
	private LocalFileDao database;
	/**
	 * 分组的线性表<br>
	 * 0 - 正在上传的文件<br>
	 * 1 - 上传完成的文件
	 */
	List<List<UploadFile>> groups;
	MyApplication app;
	UploadListAdapter adapter;
	ExpandableListView expandableList;
	LinearLayout emptyLayout;
	PopupWindow popupWindow;
	View popupView;
	Button confirmButton;
	Button cancelButton;
	PopupWindow optionsPopupWindow;
	View optionsPopupView;
	Button deleteButton;
	Button startButton;
	Button pauseButton;

	/**
	 * The same array object is handed to the adapter, so values written through either reference
	 * are seen by both.
	 */
	private int[] counts;

	private UploadStatusReceiver uploadReceiver;

	public Handler handler;

	/**
	 * 构造方法重载<br>
	 * 增加 groups 以及 handler
	 */
	public UploadFragment() {
		groups = new ArrayList();
		// The handler exists from construction, before any view or thread is set up, because
		// reloadGroups synchronizes on it.
		handler = new UploadMessageHandler(this);
	}

	/**
	 * 初始化 Views
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		counts = new int[2];
		expandableList = (ExpandableListView) getActivity().findViewById(
				R.id.upload_expandable_list);
		emptyLayout = (LinearLayout) getActivity().findViewById(
				R.id.emptyView_upload_layout);

		adapter = new UploadListAdapter(this, getActivity(), counts);
		expandableList.setAdapter(adapter);
		expandableList
				.setOnChildClickListener(new UploadChildClickListener(this));
	}

	final void updateUserUploadStatus(String owner, String dateTime) {
		// Removes the stored record matching owner and date-time. database is set only in
		// initData, so this must not run before onActivityCreated.
		database.deleteFile(owner, dateTime);
	}

	/**
	 * 注册广播信息接收器<br>
	 * 增加 uploadReceiver
	 */
	private void registerReceiver2() {
		uploadReceiver = new UploadStatusReceiver(this);
		IntentFilter filter = new IntentFilter("truth315.action.updateUploadFile");
		filter.addAction("truth315.action.batchDelete_upload");
		filter.addAction("truth315.action.batchStart_upload");
		filter.addAction("truth315.action.batchPause_upload");
		getActivity().registerReceiver(uploadReceiver, filter);
	}

	/**
	 * 载入 LocalFileDao 以及 MyApplication 的实例
	 */
	private void initData() {
		database = LocalFileDao.getInstance(getActivity());
		app = (MyApplication) getActivity().getApplication();
		// The dialog is shown before the refresh thread starts.
		ProgressDialogUtil.showProcessingDialog(getActivity());
		Thread refreshThread = new Thread(new UploadRefreshTask(this));
		refreshThread.start();
	}

	/**
	 * 重新装载文件组<br>
	 * 与 UploadMessageHandler.applyUploadResult 同锁（handler）；两次查询之间不写入上传状态（LocalFileDao 的锁）
	 */
	final void reloadGroups() {
		// The locks are taken in the order handler, then database. Other code that holds both
		// should take them in the same order, or two threads could deadlock.
		synchronized (handler) {
			synchronized (database) {
				// The clear and refill happen inside both locks, so code synchronized on handler
				// never sees a half-built groups list. Unfinished uploads are added first to land
				// at index 0.
				groups.clear();
				ArrayList completedUploads = database.getCompletedUploads(app
						.getAccount());
				ArrayList unfinishedUploads = database.getUnfinishedUploads(app
						.getAccount());
				groups.add(unfinishedUploads);
				groups.add(completedUploads);
			}
		}
	}

	/**
	 * onActivityCreated
	 * 
	 * @param savedInstanceState
	 *            传递的数据包
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs before initData, so the adapter and list exist before the refresh thread
		// is started.
		initViews();
		registerReceiver2();
		initData();
	}

	/**
	 * onCreateView
	 * 
	 * @param inflater
	 *            重载视图的 inflator
	 * @param container
	 *            重载视图的容器
	 * @param savedInstanceState
	 *            传递的数据包
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_upload_list, container,
				false);
	}

	public void onDestroy() {
		super.onDestroy();
		// This unregistration pairs with registerReceiver2 in onActivityCreated.
		getActivity().unregisterReceiver(uploadReceiver);
	}
}
