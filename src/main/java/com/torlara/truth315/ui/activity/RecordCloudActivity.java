/*
 * Shows the user's cloud recordings in a pull-to-refresh list and lets the user search, sort,
 * download and delete them. A plain listing is requested through FilePageTask and a search through
 * QueryPageCountTask, and both are given uiHandler for their results. searchType picks which of
 * the two a sort re-runs, with 0 meaning the plain listing. records is the list that the adapter
 * and the helper tasks share, and deleteRecord and appendRecords follow each change with a
 * msgUpdate message. Edit mode replaces the top bar with a bottom toolbar for select-all, delete
 * and download, and it remembers whether the search box was open so that leaving edit mode can
 * restore it.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FilePageTask;
import com.torlara.truth315.task.QueryPageCountTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.widget.pulltorefresh.PullToRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The HandlerLeak lint warning is suppressed for the whole class, which holds two Handler fields
 * built from RecordCloudHandler and RecordDownloadHandler.
 */
@SuppressLint("HandlerLeak")
public class RecordCloudActivity extends BaseActivity {
	/* 顶部控件 */
	private ImageView backButton;
	private TextView titleText;
	private ImageView transmissionButton;

	/* 搜索部分控件 */
	private FrameLayout searchContainer;
	private EditText searchEdit;
	ImageView clearSearchButton;
	private Button searchButton;
	private Button reloadButton;
	View searchMaskView;

	/* 内容部分控件 */
	PullToRefresh pullToRefreshList;
	CloudFileDao recordDatabase;
	/**
	 * Raw list of the CloudFile entries on screen. The adapter's checked flags are read with the
	 * same indices (see isAllSelected), and deleteRecord, appendRecords and onActivityResult all
	 * change this list.
	 */
	ArrayList records = new ArrayList();

	/* 编辑部分控件 */
	LinearLayout rootLayout;
	private RelativeLayout editBar;
	private ImageView moreButton;
	private ImageView enterEditButton;
	private ImageView actionMenuButton;
	private LinearLayout editToolbar;
	CheckBox selectAllCheckBox;
	private TextView deleteLabel;
	private TextView downloadLabel;
	private TextView cancelEditLabel;

	/* PopupWindow相关 */
	private PopupWindow actionPopup;
	private View actionView;
	private Button actionButtonOne;
	private Button actionButtonTwo;
	private Button actionButtonThree;
	private PopupWindow fileMenuPopup;
	private View fileMenuView;
	private Button fileMenuFirstButton;
	private Button fileMenuSecondButton;
	private PopupWindow confirmPopup;
	private View confirmView;
	private Button confirmOkButton;
	private Button confirmCancelButton;

	TextView emptyText;
	RecordCloudAdapter recordAdapter;
	/**
	 * Account id passed to all four list and search requests.
	 */
	String userId = "1002";
	MyApplication myApplication;

	boolean editMode;
	/**
	 * Set by enterEditMode from the search box's visibility and read by exitEditMode to bring the
	 * box back.
	 */
	private boolean searchVisibleBeforeEdit;
	private RecordCloudRefreshReceiver refreshReceiver;
	int pageCount = 0;
	/**
	 * clearSearch resets pageOffset to 0, and appendRecords sets canLoadMore back to true once a
	 * page has been merged.
	 */
	int pageOffset = 0;
	boolean canLoadMore = true;
	/**
	 * 0 is the plain listing. openSearch stores 2 from the date button and 1 from the name button.
	 */
	int searchType = 0;
	/**
	 * Sort choice set by performAction: 2 for date, 1 for name, 3 for duration. It only changes
	 * when records is non-empty.
	 */
	int menuPosition = 0;
	String keyword = "";

	// Handler消息标记
	private final int msgInitial = 0;
	/**
	 * What codes for uiHandler. initData sends msgReload, and deleteRecord and appendRecords send
	 * msgUpdate.
	 */
	private final int msgReload = 1;
	private final int msgUpdate = 2;
	private final int msgDelete = 3;
	private final int msgTransfer = 4;
	private final int msgCancel = 5;

	/**
	 * Both handlers are built around this activity. The list and search tasks receive uiHandler.
	 */
	public Handler uiHandler = new RecordCloudHandler(this);
	public Handler workerHandler = new RecordDownloadHandler(this);

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// Both flags start cleared, so the first enterEditMode and exitEditMode pair begins from a
		// known state.
		editMode = false;
		searchVisibleBeforeEdit = false;
		backButton = (ImageView) findViewById(R.id.iv_arrow);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_mine_title);
		titleText.setText(R.string.record_cloud);
		transmissionButton = (ImageView) findViewById(R.id.iv_file_transmission);
		transmissionButton.setVisibility(View.VISIBLE);
		transmissionButton.setOnClickListener(this);
		searchContainer = (FrameLayout) findViewById(R.id.fl_top);
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(new RecordCloudSearchWatcher(this));
		clearSearchButton = (ImageView) findViewById(R.id.iv_deleted);
		searchButton = (Button) findViewById(R.id.sb_search);
		reloadButton = (Button) findViewById(R.id.sb_reload);
		pullToRefreshList = (PullToRefresh) findViewById(R.id.lv_search_result);
		searchMaskView = findViewById(R.id.v_search_bottom);
		emptyText = (TextView) findViewById(R.id.tv_search_result_empty);
		rootLayout = (LinearLayout) findViewById(R.id.ll_cloud_activity);
		editBar = (RelativeLayout) findViewById(R.id.rl_edit);
		moreButton = (ImageView) findViewById(R.id.add);
		enterEditButton = (ImageView) findViewById(R.id.im);
		actionMenuButton = (ImageView) findViewById(R.id.screen);
		moreButton.setOnClickListener(this);
		enterEditButton.setOnClickListener(this);
		actionMenuButton.setOnClickListener(this);
		clearSearchButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		reloadButton.setVisibility(View.VISIBLE);
		selectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);
		editToolbar = (LinearLayout) findViewById(R.id.ll_cloud_bottomnavigationbar);
		deleteLabel = (TextView) findViewById(R.id.tv_cloud_bottom_delete);
		downloadLabel = (TextView) findViewById(R.id.tv_cloud_bottom_affect_delete);
		cancelEditLabel = (TextView) findViewById(R.id.tv_cloud_bottom_edit_delete);
		// The middle bottom label is reused as the download action, and onClick sends its clicks
		// to downloadSelected.
		downloadLabel.setText("下载");
		deleteLabel.setOnClickListener(this);
		downloadLabel.setOnClickListener(this);
		cancelEditLabel.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);
		// Scroll and pull-down events are handed to listener objects that hold this activity.
		pullToRefreshList.setOnScrollListener(new RecordCloudLoadMoreListener(this));
		pullToRefreshList.setonRefreshListener(new RecordCloudRefreshListener(this));
	}

	/**
	 * 打开搜索界面
	 * 
	 * @param type
	 *            搜索关键字类型
	 */
	private void openSearch(int type) {
		// The name and date buttons that call this sit in the file menu popup, so that popup is
		// closed first.
		if (fileMenuPopup != null && fileMenuPopup.isShowing()) {
			fileMenuPopup.dismiss();
		}

		// Only acts while the search box is hidden, so a second tap with the box already open
		// keeps the earlier searchType.
		if (searchContainer.getVisibility() != View.VISIBLE) {
			searchContainer.setVisibility(View.VISIBLE);
			searchMaskView.setVisibility(View.VISIBLE);
			this.searchType = type;
			// 获取焦点
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			// The keyboard task is posted 200 ms after the focus request above has been made.
			new Handler().postDelayed(new RecordCloudShowKeyboardTask(this), 200L);
		}
	}

	/**
	 * 删除单项记录
	 * 
	 * @param cloudFile
	 */
	void deleteRecord(CloudFile cloudFile) {
		// Passes the file to TransferLauncher.deleteDownload, then removes it from records by
		// equals().
		com.torlara.truth315.httpmanager.TransferLauncher.deleteDownload(this, cloudFile);
		records.remove(cloudFile);
		// With a local path set, the finished file is deleted. Only if that file is absent does
		// the code look for the partial copy with ".temp" appended, e.g. a/b.amr and then
		// a/b.amr.temp.
		if (cloudFile.getLocalPath() != null) {
			File audioFile = new File(cloudFile.getLocalPath());
			if (audioFile.exists()) {
				audioFile.delete();
			} else {
				File audioFile2 = new File(cloudFile.getLocalPath() + ".temp");
				if (audioFile2.exists()) {
					audioFile2.delete();
				}
			}
		}
		// The change only reaches the screen once uiHandler handles msgUpdate.
		uiHandler.sendEmptyMessage(msgUpdate);
	}

	/**
	 * 删除记录
	 */
	void deleteRecordsInBackground(ArrayList files) {
		// The removal runs on a new thread in RecordCloudRemoveTask, off the UI thread.
		new Thread(new RecordCloudRemoveTask(this, files)).start();
	}

	/**
	 * 加载更多数据
	 * 
	 * @param list
	 *            加载记录
	 */
	void appendRecords(List list) {
		records.addAll(list);
		uiHandler.sendEmptyMessage(msgUpdate);
		// Set back to true after the page is queued for display, which lets the next load start.
		canLoadMore = true;
	}

	private void initPopups() {
		actionView = getLayoutInflater().inflate(R.layout.popup_action, null);
		actionButtonOne = (Button) actionView.findViewById(R.id.ac_by_date);
		actionButtonTwo = (Button) actionView.findViewById(R.id.ac_by_name);
		actionButtonThree = (Button) actionView
				.findViewById(R.id.ac_by_duration);
		actionButtonOne.setOnClickListener(this);
		actionButtonTwo.setOnClickListener(this);
		actionButtonThree.setOnClickListener(this);
		actionPopup = CommonUtils.createPopupWindow(this, actionView);

		fileMenuView = getLayoutInflater().inflate(R.layout.popup_search_menu,
				null);
		fileMenuFirstButton = (Button) fileMenuView
				.findViewById(R.id.v_search_date);
		fileMenuSecondButton = (Button) fileMenuView
				.findViewById(R.id.v_search_name);
		fileMenuFirstButton.setOnClickListener(this);
		fileMenuSecondButton.setOnClickListener(this);
		fileMenuPopup = CommonUtils.createPopupWindow(this, fileMenuView);
	}

	/**
	 * 实现排序
	 * 
	 * @param action
	 */
	private void performAction(int action) {
		if (actionPopup != null && actionPopup.isShowing()) {
			actionPopup.dismiss();
		}
		// Nothing happens on an empty list. Otherwise the list is requested again from the source
		// that matches searchType.
		if (records.size() > 0) {
			menuPosition = action;
			if (searchType == 0) {
				fetchRecordList();
			} else {
				searchRecords();
			}
		}
	}

	private void registerRefreshReceiver() {
		refreshReceiver = new RecordCloudRefreshReceiver(this);
		IntentFilter refreshFilter = new IntentFilter();
		// Listens for the plain "refresh" action that RecordViewActivity broadcasts after a delete
		// or a played-flag update. onDestroy removes this registration.
		refreshFilter.addAction("refresh");
		registerReceiver(refreshReceiver, refreshFilter);
	}

	private void initData() {
		recordDatabase = CloudFileDao.getInstance(getApplicationContext());
		myApplication = (MyApplication) getApplication();
		// msgReload is queued before the first list request is submitted.
		uiHandler.sendEmptyMessage(msgReload);
		loadFirstPage();
	}

	private void loadFirstPage() {
		fetchRecordList();
	}

	final boolean isAllSelected() {
		// Returns false at the first unchecked index below records.size(). An empty list counts as
		// all selected.
		for (int i = 0; i < records.size(); i++) {
			if (!recordAdapter.getCheckedItems().get(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 退出编辑模式
	 */
	private void exitEditMode() {
		transmissionButton.setVisibility(View.VISIBLE);
		selectAllCheckBox.setVisibility(View.GONE);
		// Restores the search box to the state enterEditMode recorded.
		if (searchVisibleBeforeEdit) {
			searchContainer.setVisibility(View.VISIBLE);
		} else {
			searchContainer.setVisibility(View.GONE);
		}
		Animation animationFromLeft = AnimationUtils.loadAnimation(this,
				R.anim.my_anim_slide_out_left_up);
		editBar.startAnimation(animationFromLeft);
		editBar.setVisibility(View.VISIBLE);
		editToolbar.setVisibility(View.GONE);
		editMode = false;
		// Clears the adapter's checks and the select-all box, so the next edit mode starts with
		// nothing checked.
		recordAdapter.uncheckAll();
		selectAllCheckBox.setChecked(false);
		// Shows either the list or the empty-state text, depending on whether any records remain.
		if (records.size() > 0) {
			pullToRefreshList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setText(R.string.record_cloud_empty);
			emptyText.setVisibility(View.VISIBLE);
			pullToRefreshList.setVisibility(View.GONE);
		}
		recordAdapter.notifyDataSetChanged();
	}

	/**
	 * 提交获取列表请求
	 * 
	 * @apiNote 返回结果处理参考RecordCloudHandler
	 */
	private void fetchRecordList() {
		// Differs from refetchRecordList only in that it shows the processing dialog first.
		ProgressDialogUtil.showProcessingDialog(this);
		FilePageTask task = new FilePageTask(this, uiHandler, userId);
		task.execute();
	}

	/**
	 * 刷新录音记录
	 * 
	 * @apiNote 处理结果参考RecordCloudHandler
	 */
	final void refetchRecordList() {
		com.torlara.truth315.task.FilePageTask task = new com.torlara.truth315.task.FilePageTask(
				this, uiHandler, userId);
		task.execute();
	}

	/**
	 * 请求搜索
	 */
	private void searchRecords() {
		ProgressDialogUtil.showProcessingDialog(this);
		// Sends the current searchType and keyword together with two fixed string arguments.
		// Differs from searchRecordsSilently only in the dialog shown before it.
		QueryPageCountTask queryPageCountTask = new QueryPageCountTask(this,
				uiHandler, searchType, keyword, "00000000000000",
				"00000000000000", userId);
		queryPageCountTask.execute();
	}

	/**
	 * 刷新搜索记录
	 * 
	 * @apiNote 处理结果参考RecordCloudHandler
	 */
	final void searchRecordsSilently() {
		QueryPageCountTask queryPageCountTask = new QueryPageCountTask(this,
				uiHandler, searchType, keyword, "00000000000000",
				"00000000000000", userId);
		queryPageCountTask.execute();
	}

	private void toggleSelectAll() {
		// CompoundButton has already toggled by the time the click listener runs, so the box's new
		// state decides whether every row is checked or unchecked.
		if (selectAllCheckBox.isChecked()) {
			recordAdapter.checkAll();
			selectAllCheckBox.setChecked(true);
			recordAdapter.notifyDataSetChanged();
		} else {
			recordAdapter.uncheckAll();
			selectAllCheckBox.setChecked(false);
			recordAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 进入编辑模式
	 */
	private void enterEditMode() {
		transmissionButton.setVisibility(View.GONE);
		selectAllCheckBox.setVisibility(View.VISIBLE);
		// 0 is View.VISIBLE. An open search box is remembered here, then hidden for as long as
		// edit mode lasts.
		if (searchContainer.getVisibility() == 0) {
			searchVisibleBeforeEdit = true;
		} else {
			searchVisibleBeforeEdit = false;
		}
		searchContainer.setVisibility(View.GONE);

		Animation animationFromBottom = AnimationUtils.loadAnimation(this,
				R.anim.my_anim_slide_out_left_down);
		editBar.startAnimation(animationFromBottom);
		editBar.setVisibility(View.GONE);

		editToolbar.setVisibility(View.VISIBLE);
		editMode = true;
		// Starts edit mode with no row checked, whatever was checked before.
		recordAdapter.uncheckAll();

		if (records.size() > 0) {
			pullToRefreshList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setText(R.string.record_cloud_empty);
			emptyText.setVisibility(View.VISIBLE);
			pullToRefreshList.setVisibility(View.GONE);
		}
		recordAdapter.notifyDataSetChanged();
	}

	private void showDeletePopup() {
		// A new confirm view and popup are inflated on every call and replace the fields, so
		// confirmDelete and dismissConfirmPopup act on the most recent popup.
		confirmView = getLayoutInflater().inflate(R.layout.popup_confirm, null);
		confirmOkButton = (Button) confirmView.findViewById(R.id.bt_confirm_ok);
		confirmCancelButton = (Button) confirmView
				.findViewById(R.id.bt_confirm_cancel);
		confirmOkButton.setOnClickListener(this);
		confirmCancelButton.setOnClickListener(this);
		confirmPopup = CommonUtils.createPopupWindow(this, confirmView);
		confirmPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	private void confirmDelete() {
		// CollectSelectedTask handles the selected rows on a new thread, and the popup closes
		// right away without waiting for it.
		new Thread(new CollectSelectedTask(this)).start();
		confirmPopup.dismiss();
	}

	private void dismissConfirmPopup() {
		confirmPopup.dismiss();
	}

	/**
	 * 下载文件
	 */
	private void downloadSelected() {
		// The selected rows are handled by DownloadSelectionTask on a new thread.
		new Thread(new DownloadSelectionTask(this)).start();
	}

	/**
	 * 清除搜索关键字
	 */
	private void clearSearch() {
		// Called by the search button. It requests the plain listing first, then resets searchType
		// and pageOffset to 0 and hides the box, the mask and the keyboard.
		fetchRecordList();
		pageOffset = 0;
		searchType = 0;
		searchContainer.setVisibility(View.GONE);
		searchMaskView.setVisibility(View.GONE);
		keyword = "";
		// "input_method" is Context.INPUT_METHOD_SERVICE, and flag 2 is
		// InputMethodManager.HIDE_NOT_ALWAYS.
		searchEdit.setText(keyword);
		((InputMethodManager) getSystemService("input_method"))
				.hideSoftInputFromWindow(searchEdit.getWindowToken(), 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		switch (requestCode) {
		// Request 100 returns an updated CloudFile and its list position. The entry is replaced in
		// place and the adapter redrawn directly, without a handler message.
		case 100:
			if (resultCode == RESULT_OK) {
				int p = i.getIntExtra("position", -1);
				CloudFile cf = (CloudFile) i.getSerializableExtra("file");
				records.set(p, cf);
				recordAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every clickable view and popup button on this screen is dispatched here by its view id.
		switch (v.getId()) {
		case R.id.iv_arrow:
			finish();
			break;
		case R.id.iv_file_transmission:
			Intent intent = new Intent(this, TransmissionActivity.class);
			// Opens TransmissionActivity on its tab 0.
			intent.putExtra("tab", 0);
			startActivity(intent);
			break;
		case R.id.add:
			fileMenuPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.im:
			enterEditMode();
			break;
		case R.id.screen:
			actionPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			break;
		// Empties the box and hides the clear icon but does not rerun any query.
		case R.id.iv_deleted:
			keyword = "";
			searchEdit.setText(keyword);
			clearSearchButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.sb_search:
			clearSearch();
			break;
		case R.id.sb_reload:
			searchRecords();
			break;
		case R.id.tv_cloud_bottom_edit_delete:
			exitEditMode();
			break;
		case R.id.cb_select_all:
			toggleSelectAll();
			break;
		case R.id.tv_cloud_bottom_affect_delete:
			downloadSelected();
			break;
		case R.id.tv_cloud_bottom_delete:
			showDeletePopup();
			break;
		case R.id.bt_confirm_ok:
			confirmDelete();
			break;
		case R.id.bt_confirm_cancel:
			dismissConfirmPopup();
			break;
		// The sort buttons map to menuPosition codes: date 2, name 1, duration 3.
		case R.id.ac_by_date:
			performAction(2);
			break;
		case R.id.ac_by_name:
			performAction(1);
			break;
		case R.id.ac_by_duration:
			performAction(3);
			break;
		case R.id.v_search_date:
			openSearch(2);
			break;
		case R.id.v_search_name:
			openSearch(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_cloud);
		// Views are looked up first because the popups and the data loading rely on them. initData
		// runs last, after the receiver is registered.
		initViews();
		initPopups();
		registerRefreshReceiver();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call made in onCreate.
		unregisterReceiver(refreshReceiver);
	}
}
