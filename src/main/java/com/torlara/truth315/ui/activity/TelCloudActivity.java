/*
 * Shows the cloud file list for tab "1001" and drives loading, searching, multi-select editing,
 * upload and download from one screen. onCreate builds the views and popups, registers a receiver
 * for the "refresh" action, then initData posts messageLoadStart and starts the first
 * FilePageTask. The list lives in items; background runnables and tasks change it through
 * appendFiles and deleteFile, and both post messageLoadDone to handler so the redraw runs on
 * handler's thread. The int field filter picks between the plain page load (0) and the
 * QueryPageCountTask search path, and right is true while the edit bar is shown.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.torlara.truth315.httpmanager.TransferLauncher;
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
 * 云存储界面
 * 
 * */
@SuppressLint("HandlerLeak")
public class TelCloudActivity extends BaseActivity {
	private ImageView in_back, in_trans_hostory;
	private TextView title;
	// 搜索框
	private FrameLayout searchLay;
	private EditText searchInput;
	ImageView s_clear;
	private Button reset, refresh;

	LinearLayout t_content_lay;
	PullToRefresh pullLay;
	TextView tishiText;
	/**
	 * Set in initData from the CloudFileDao singleton for the application context.
	 */
	CloudFileDao cloudStore;
	View searchOverlay;
	MyApplication app;
	/**
	 * Read by isAllSelected, toggleSelectAll and both mode switches, so it must be assigned before
	 * any of them runs.
	 */
	CloudAdapter adapter;
	private TelCloudRefreshReceiver receiver;
	// 编辑功能
	private LinearLayout t_edit_lay;
	private RelativeLayout t_manage_lay2;
	CheckBox manage_select_all;
	/**
	 * Set true by switchToEditMode and false by switchToNormalMode and initViews.
	 */
	boolean right;
	// 多选列表
	private ImageView add, manage, right_title_edit;
	private TextView tel_con_phone, tishi, exitEdit;
	private Button first_manage_one, sec_manage_two, three_manage_three,
			new_file, new_folder;
	// 按钮lay
	private View manageView, newView;

	/**
	 * Backing list for the screen: appendFiles adds pages at the end, deleteFile removes single
	 * entries, and onActivityResult replaces one entry in place.
	 */
	ArrayList items = new ArrayList<CloudFile>();
	/**
	 * Passed unchanged to both FilePageTask and QueryPageCountTask.
	 */
	String tab_id_cloud = "1001";
	/**
	 * filter is 0 for no search; showSearchPanel sets it to 2 for the new-file button and 1 for
	 * the new-folder button, and resetSearch puts it back to 0. selected stores the last edit-menu
	 * index (2, 1 or 3) from runMenuAction.
	 */
	int index = 0, manage_item = 0, filter = 0, selected = 0;
	String fileName = "";
	/**
	 * What code each message triggers is decided by FileListHandler; this class itself sends
	 * messageLoadStart from initData and messageLoadDone from deleteFile and appendFiles.
	 */
	private final int messageInit = 0;
	private final int messageLoadStart = 1;
	private final int messageLoadDone = 2;
	private final int messageEmpty = 3;
	private final int messageError = 4;
	private final int messageDelete = 5;
	/**
	 * Set back to true by appendFiles once a page's items have been added.
	 */
	boolean canRefresh = true;
	/**
	 * Records whether the search bar was visible when edit mode began, so switchToNormalMode can
	 * restore it.
	 */
	private boolean searchWasShown;

	private PopupWindow manage_popup;
	private PopupWindow new_popup;

	private Button fristOK;
	private View popuView;
	private Button second;

	/**
	 * Must run after setContentView because every lookup uses findViewById; each clickable widget
	 * routes to this activity's onClick, which dispatches by view id.
	 */
	private void initViews() {
		right = false;
		searchWasShown = false;

		in_back = (ImageView) findViewById(R.id.in_back);
		in_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.in_title);
		title.setText(R.string.tel_cloud);

		in_trans_hostory = (ImageView) findViewById(R.id.in_trans_hostory);
		in_trans_hostory.setVisibility(View.VISIBLE);
		in_trans_hostory.setOnClickListener(this);

		searchLay = (FrameLayout) findViewById(R.id.t_cloud_s_lay);
		searchInput = (EditText) findViewById(R.id.t_manage_s_edit);
		searchInput.addTextChangedListener(new TelCloudSearchWatcher(this));
		s_clear = (ImageView) findViewById(R.id.t_manage_s_clear);
		reset = (Button) findViewById(R.id.file_s_reset);
		refresh = (Button) findViewById(R.id.file_s_refresh);
		pullLay = (PullToRefresh) findViewById(R.id.t_manage_pull_lay);
		searchOverlay = findViewById(R.id.t_manage_overlay);
		tishiText = (TextView) findViewById(R.id.t_manage_no_text);

		t_content_lay = (LinearLayout) findViewById(R.id.t_manage_content_lay);
		t_manage_lay2 = (RelativeLayout) findViewById(R.id.t_manage_lay2);
		manage = (ImageView) findViewById(R.id.t_manage_lay_more);
		right_title_edit = (ImageView) findViewById(R.id.t_manage_lay_manage);
		add = (ImageView) findViewById(R.id.t_manage_lay_add);

		manage.setOnClickListener(this);
		right_title_edit.setOnClickListener(this);
		add.setOnClickListener(this);

		s_clear.setOnClickListener(this);
		reset.setOnClickListener(this);
		refresh.setOnClickListener(this);
		refresh.setVisibility(View.VISIBLE);

		manage_select_all = (CheckBox) findViewById(R.id.trans_manage_box);
		t_edit_lay = (LinearLayout) findViewById(R.id.t_manage_lay);
		tel_con_phone = (TextView) findViewById(R.id.send);
		tishi = (TextView) findViewById(R.id.move);
		exitEdit = (TextView) findViewById(R.id.del);

		// The move button is relabelled as download; its click runs downloadSelected.
		tishi.setText("下载");
		tel_con_phone.setOnClickListener(this);
		tishi.setOnClickListener(this);
		exitEdit.setOnClickListener(this);
		manage_select_all.setOnClickListener(this);

		pullLay.setOnScrollListener(new ListScrollListener(this));
		pullLay.setonRefreshListener(new PullRefreshListener(this));
	}

	/**
	 * Both popups are inflated once here and reused; their buttons also route to onClick, which
	 * shows the popups anchored at the bottom of t_content_lay.
	 */
	private void initPopups() {
		manageView = getLayoutInflater()
				.inflate(R.layout.popup_window_edit, null);
		newView = getLayoutInflater().inflate(R.layout.popup_window_new, null);
		first_manage_one = (Button) manageView.findViewById(R.id.p_edit_first);
		sec_manage_two = (Button) manageView.findViewById(R.id.p_edit_sec);
		three_manage_three = (Button) manageView.findViewById(R.id.p_edit_three);
		
		first_manage_one.setOnClickListener(this);
		sec_manage_two.setOnClickListener(this);
		three_manage_three.setOnClickListener(this);

		manage_popup = CommonUtils.createPopupWindow(this, manageView);

		new_file = (Button) newView.findViewById(R.id.p_new_add_file);
		new_folder = (Button) newView.findViewById(R.id.p_new_add_folder);
		new_file.setOnClickListener(this);
		new_folder.setOnClickListener(this);

		new_popup = CommonUtils.createPopupWindow(this, newView);

	}
	/**
	 * 搜索
	 * @param txType2
	 */
	private void showSearchPanel(int txType2) {
		// The panel is opened from buttons inside new_popup, so that popup is closed first.
		if (null != new_popup && new_popup.isShowing())
			new_popup.dismiss();
		// Only a hidden panel is opened, so filter keeps its value while the panel is up: tapping
		// new folder (1) after new file (2) leaves filter at 2.
		if (searchLay.getVisibility() != View.VISIBLE) {
			searchLay.setVisibility(View.VISIBLE);
			searchOverlay.setVisibility(View.VISIBLE);
			filter = txType2;
			searchInput.setFocusable(true);
			searchInput.requestFocus();
			// The Handler is created on the UI thread, so the keyboard task runs there 200 ms
			// after requestFocus was issued.
			new Handler().postDelayed(new TelCloudShowKeyboardTask(this), 200);
		}
	}
	/**
	 * 删除文件
	 * @param file
	 */
	void deleteFile(CloudFile file) {
		// The transfer entry is removed before the list entry; then the local copy is deleted.
		TransferLauncher.deleteDownload(this, file);
		items.remove(file);
		// A null local path skips disk cleanup. Otherwise the finished file is deleted if present,
		// else the partial file with ".temp" appended, e.g. "/x/a.mp3" falls back to
		// "/x/a.mp3.temp".
		if (null != file.getLocalPath()) {
			File localFile = new File(file.getLocalPath());
			if (localFile.exists()) {
				localFile.delete();
			} else {
				localFile = new File(file.getLocalPath() + ".temp");
				if (localFile.exists())
					localFile.delete();
			}
		}
		// Posting to handler lets this run from a worker thread while the list redraw happens on
		// handler's thread.
		handler.sendEmptyMessage(messageLoadDone);
	}

	/**
	 * Runs DeleteDownloadsTask with the given list on a new background thread.
	 */
	void loadFiles(final ArrayList temp) {
		new Thread(new DeleteDownloadsTask(this, temp)).start();
	}
	/**
	 * 添加文件到容器
	 * @param list
	 */
	void appendFiles(List list) {
		// Items are appended, not replaced, so successive pages accumulate in items.
		items.addAll(list);
		handler.sendEmptyMessage(messageLoadDone);
		canRefresh = true;
	}

	/**
	 * With an empty list nothing happens and selected keeps its old value. Example: the first edit
	 * button calls runMenuAction(2), sets selected to 2 and, with filter 0, reloads the first
	 * page.
	 */
	private void runMenuAction(int menuIndex) {
		if (null != manage_popup && manage_popup.isShowing())
			manage_popup.dismiss();

		if (items.size() > 0) {
			selected = menuIndex;

			if (filter == 0) {
				loadFirstPage();
			} else {
				searchFiles();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_cloud);
		initViews();
		initPopups();

		receiver = new TelCloudRefreshReceiver(this);
		// This local variable shadows the int field filter, which is left untouched here.
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);

		initData();
	}

	private void initData() {
		cloudStore = CloudFileDao.getInstance(getApplicationContext());
		app = (MyApplication) getApplication();
		// The start message goes out before the first page task is launched.
		handler.sendEmptyMessage(messageLoadStart);
		reloadList();
	}

	private void reloadList() {
		loadFirstPage();
	}

	/**
	 * Returns true for an empty list. Stops at the first unselected position, e.g. selections
	 * [true, false, true] return false at index 1. getCheckedStates() must hold at least items.size()
	 * entries.
	 */
	final boolean isAllSelected() {
		boolean allSelected = true;
		// Walks items by index and reads the adapter's selection list at the same index.
		for (int i = 0; i < items.size(); i++) {
			if (!adapter.getCheckedStates().get(i)) {
				allSelected = false;
				break;
			} else {
				allSelected = true;
			}
		}
		return allSelected;
	}

	/**
	 * Reverses switchToEditMode: restores the search bar from searchWasShown, slides the manage
	 * bar back in, hides the edit bar and drops all selections.
	 */
	private void switchToNormalMode() {
		// 右边传输记录按钮显示
		in_trans_hostory.setVisibility(View.VISIBLE);
		// 全选框隐藏
		manage_select_all.setVisibility(View.GONE);

		// 恢复搜索框
		if (searchWasShown) {
			searchLay.setVisibility(View.VISIBLE);
		} else
			searchLay.setVisibility(View.GONE);

		// 显示管理按钮栏，隐藏编辑栏
		Animation animationRight = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_right_manage);
		t_manage_lay2.startAnimation(animationRight);
		t_manage_lay2.setVisibility(View.VISIBLE);
		t_edit_lay.setVisibility(View.GONE);

		// 解除多选
		right = false;
		// Clearing both the adapter and the checkbox means the next edit session starts with
		// nothing selected.
		adapter.clearChecked();
		manage_select_all.setChecked(false);
		// An empty list shows the no_file text in place of the list.
		if (items.size() > 0) {
			pullLay.setVisibility(View.VISIBLE);
			tishiText.setVisibility(View.GONE);

		} else {
			tishiText.setText(R.string.no_file);
			tishiText.setVisibility(View.VISIBLE);
			pullLay.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same task as refreshListData, but shows the processing dialog first.
	 */
	private void loadFirstPage() {
		ProgressDialogUtil.showProcessingDialog(this);
		new FilePageTask(this, handler, tab_id_cloud).execute();
	}

	/**
	 * Starts the same page task without a dialog.
	 */
	final void refreshListData() {
		new FilePageTask(this, handler, tab_id_cloud).execute();
	}

	private void searchFiles() {
		ProgressDialogUtil.showProcessingDialog(this);
		// Sends the current filter and fileName, two fixed string arguments and the tab id; the
		// results arrive through handler.
		new QueryPageCountTask(this, handler, filter, fileName, "00000000000000",
				"00000000000000", tab_id_cloud).execute();
	}

	/**
	 * Same query as searchFiles without the processing dialog.
	 */
	final void refreshSearchResults() {
		new QueryPageCountTask(this, handler, filter, fileName, "00000000000000",
				"00000000000000", tab_id_cloud).execute();
	}

	/**
	 * A CheckBox toggles before its click listener runs, so isChecked already holds the new state:
	 * checked selects every row, unchecked clears them.
	 */
	private void toggleSelectAll() {
		if (manage_select_all.isChecked()) {
			adapter.selectAll();
			manage_select_all.setChecked(true);
			adapter.notifyDataSetChanged();
		} else {
			adapter.clearChecked();
			manage_select_all.setChecked(false);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Saves the search bar's visibility before hiding it, slides the manage bar out to the left,
	 * shows the edit bar and starts with no selection.
	 */
	private void switchToEditMode() {
		in_trans_hostory.setVisibility(View.GONE);
		manage_select_all.setVisibility(View.VISIBLE);

		if (searchLay.getVisibility() == View.VISIBLE) {
			searchWasShown = true;
		} else
			searchWasShown = false;
		searchLay.setVisibility(View.GONE);

		Animation animationLeft = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_left_manage);
		t_manage_lay2.startAnimation(animationLeft);
		t_manage_lay2.setVisibility(View.GONE);
		t_edit_lay.setVisibility(View.VISIBLE);

		right = true;
		adapter.clearChecked();
		if (items.size() > 0) {
			pullLay.setVisibility(View.VISIBLE);
			tishiText.setVisibility(View.GONE);

		} else {
			tishiText.setText(R.string.no_file);
			tishiText.setVisibility(View.VISIBLE);
			pullLay.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A new popup is inflated on every call and stored in mPopUpWindow; its two buttons lead to
	 * startUpload and dismissAddPopup, which both dismiss mPopUpWindow and so depend on this
	 * having run.
	 */
	private void showAddPopup() {
		popuView = getLayoutInflater().inflate(R.layout.popup_window_delete, null);

		fristOK = (Button) popuView.findViewById(R.id.p_delet_first);
		second = (Button) popuView.findViewById(R.id.p_delet_sec);

		fristOK.setOnClickListener(this);
		second.setOnClickListener(this);
		
		mPopUpWindow = CommonUtils.createPopupWindow(this, popuView);
		
		mPopUpWindow.showAtLocation(t_content_lay, Gravity.BOTTOM, 0, 0);

	}

	private void startUpload() {
		// The popup closes at once without waiting for the upload thread.
		new Thread(new UploadTask(this)).start();
		
		mPopUpWindow.dismiss();
	}

	private void dismissAddPopup() {
		mPopUpWindow.dismiss();
	}

	private void downloadSelected() {
			// DownloadAllTask runs on its own worker thread.
			new Thread(new DownloadAllTask(this)).start();
		
	}
	/**
	 * 重置搜索框
	 */
	private void resetSearch() {
		// The page load starts first, then the search state is cleared; with filter at 0, later
		// menu actions reload plain pages.
		loadFirstPage();
		this.index = 0;
		filter = 0;
		searchLay.setVisibility(View.GONE);
		searchOverlay.setVisibility(View.GONE);
		fileName = "";
		searchInput.setText(fileName);
		// Hides the soft keyboard that showSearchPanel opened.
		InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm2.hideSoftInputFromWindow(searchInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 100 with RESULT_OK, the returned "file" replaces the entry at the returned
		// "position", e.g. position 3 overwrites items[3]; the position must lie inside items.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			int pos = data.getIntExtra("position", -1);
			CloudFile cloudFile = (CloudFile) data.getSerializableExtra("file");
			items.set(pos, cloudFile);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// New file and new folder open the search panel with filter 2 and 1; the three edit-menu
		// buttons map to menu indices 2, 1 and 3.
		switch (v.getId()) {
		case R.id.in_back:
			finish();
			break;
		case R.id.in_trans_hostory:
			Intent i = new Intent(this, TransmissionActivity.class);
			i.putExtra("tab", 0);
			startActivity(i);
			break;
		case R.id.trans_manage_box:
			toggleSelectAll();
			break;
			// ===================搜索
		case R.id.t_manage_s_clear:
			fileName = "";
			searchInput.setText(fileName);
			s_clear.setVisibility(View.INVISIBLE);
			break;
		case R.id.file_s_reset:
			resetSearch();
			break;
		case R.id.file_s_refresh:
			searchFiles();
			break;
			
			// ===============================
		case R.id.t_manage_lay_more:
			manage_popup.showAtLocation(t_content_lay, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.t_manage_lay_manage:
			switchToEditMode();
			break;
		case R.id.t_manage_lay_add:
			new_popup.showAtLocation(t_content_lay, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.p_new_add_file:
			showSearchPanel(2);
			break;
		case R.id.p_new_add_folder:
			showSearchPanel(1);
			break;
		case R.id.p_edit_first:
			runMenuAction(2);
			break;
		case R.id.p_edit_sec:
			runMenuAction(1);
			break;
		case R.id.p_edit_three:
			runMenuAction(3);
			break;
			// =========================
		// 添加popup
		case R.id.send:
			showAddPopup();
			break;
		case R.id.move:
			downloadSelected();
			break;
		case R.id.del:
			switchToNormalMode();
			break;
		case R.id.p_delet_first:
			startUpload();
			break;
		case R.id.p_delet_sec:
			dismissAddPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * Field initializers run before onCreate, so both handlers exist before any task can post to
	 * them.
	 */
	public Handler handler = new FileListHandler(this);
	public Handler messageHandler = new RefreshHandler(this);
	/**
	 * Assigned each time showAddPopup runs.
	 */
	private PopupWindow mPopUpWindow;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
