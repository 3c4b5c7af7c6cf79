/*
 * Shows a paged list of cloud video files for one category and lets the user search, sort, select,
 * download and delete them. onCreate looks up the views, builds the popups and registers a
 * "refresh" receiver, then asks FilePageTask for the first page. Task results come back through
 * uiHandler, and addFiles and deleteFile post message 2 to it after changing the shared files
 * list. searchType picks the source: 0 reloads by category, and any other value runs
 * QueryPageCountTask with the keyword. Edit mode swaps the slide toolbar for a bottom bar, and
 * delete and download run on background threads.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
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

// 视频云端列表
@SuppressLint("HandlerLeak")
public class VideoCloudActivity extends BaseActivity {
	/**
	 * Shared list of loaded entries, read by the adapter, the handlers and background tasks.
	 * isAllSelected and both edit-mode methods use its size to decide what to show.
	 */
	ArrayList files = new ArrayList();
	CloudFileDao fileStore;
	MyApplication app;

	/**
	 * Fixed category sent to both FilePageTask and QueryPageCountTask.
	 */
	String categoryId = "1004";// 分类id
	int page = 0;// 页数
	int pageIndex = 0;
	boolean hasMore = true;
	/**
	 * 0 means browse by category; showSearch sets it to 1 or 2, and onOptionSelected branches on
	 * it to choose the loader.
	 */
	int searchType = 0;// 搜索类型
	/**
	 * Last option picked in the options popup; it is set only when the list is not empty.
	 */
	int operationType = 0;
	String keyword = "";// 关键字

	/**
	 * Codes passed to onOptionSelected. The first popup button maps to typeSecond and the second
	 * button to typeFirst.
	 */
	private final int typeNone = 0;
	private final int typeFirst = 1;
	private final int typeSecond = 2;
	private final int typeThird = 3;
	private final int typeFourth = 4;
	private final int typeFifth = 5;

	/**
	 * Records whether the search box was shown when edit mode began, so exitEditMode can restore
	 * it.
	 */
	private boolean searchWasVisible;

	private PopupWindow optionsPopup;
	private View optionsView;
	private Button firstOptionButton;
	private Button secondOptionButton;
	private Button thirdOptionButton;

	private PopupWindow menuPopup;
	private View menuView;
	private Button menuButtonOne;
	private Button menuButtonTwo;

	private View confirmView;
	private Button confirmButton;
	private Button cancelButton;
	private PopupWindow confirmPopup;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private VideoCloudRefreshReceiver refreshReceiver;

	CloudVideoAdapter adapter;
	private ImageView backButton;
	private TextView titleView;
	private ImageView transferButton;
	PullToRefresh refreshLayout;
	LinearLayout rootLayout;// 用于显示popupwindow
	TextView emptyView;// 空列表提示

	private FrameLayout searchContainer;// 搜索框
	ImageView clearButton;// 清空输入框按钮
	View searchPanel;
	private EditText searchInput;
	private Button searchButton;
	private Button reloadButton;

	private RelativeLayout slideLayout;
	private ImageView addButton, editButton, moreButton;

	// 编辑模式
	private LinearLayout bottomBar;
	private TextView deleteText, downloadText, cancelEditText;
	CheckBox selectAllCheckBox;
	boolean editMode;

	/**
	 * Sends the same request as loadCategoryFiles but shows no processing dialog.
	 */
	final void restartCategoryLoad() {
		new FilePageTask(this, uiHandler, categoryId).execute();
	}

	/**
	 * Sends the same request as loadSearchResults but shows no processing dialog.
	 */
	final void restartSearchLoad() {
		new QueryPageCountTask(this, uiHandler, searchType, keyword, "00000000000000", "00000000000000", categoryId).execute();
	}

	/**
	 * Looks up the title bar, search, list, toolbar and edit-mode views and routes their clicks to
	 * onClick, so it must run after setContentView.
	 */
	private void initViews() {
		editMode = false;
		searchWasVisible = false;

		backButton = (ImageView) findViewById(R.id.title_back_btn);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.text_category_name_wechat);
		transferButton = (ImageView) findViewById(R.id.title_trans_btn);
		transferButton.setVisibility(View.VISIBLE);
		transferButton.setOnClickListener(this);

		searchContainer = (FrameLayout) findViewById(R.id.fl_search);
		searchInput = (EditText) findViewById(R.id.et_search);
		searchInput.addTextChangedListener(new VideoCloudSearchWatcher(this));

		clearButton = (ImageView) findViewById(R.id.iv_delete);
		searchButton = (Button) findViewById(R.id.btn_search);
		reloadButton = (Button) findViewById(R.id.btn_reload);

		refreshLayout = (PullToRefresh) findViewById(R.id.prl_refresh);
		searchPanel = findViewById(R.id.rl_search);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		rootLayout = (LinearLayout) findViewById(R.id.ll_layout);

		slideLayout = (RelativeLayout) findViewById(R.id.rl_slide);
		addButton = (ImageView) findViewById(R.id.iv_add);
		editButton = (ImageView) findViewById(R.id.iv_edit);
		moreButton = (ImageView) findViewById(R.id.iv_more);

		addButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		reloadButton.setVisibility(View.VISIBLE);

		selectAllCheckBox = (CheckBox) findViewById(R.id.cb_selectall);
		bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
		deleteText = (TextView) findViewById(R.id.tv_delete);
		downloadText = (TextView) findViewById(R.id.tv_download);
		cancelEditText = (TextView) findViewById(R.id.tv_cancel);

		downloadText.setText("下载");
		deleteText.setOnClickListener(this);
		downloadText.setOnClickListener(this);
		cancelEditText.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);

		// 设置上下拉回调
		refreshLayout.setOnScrollListener(new VideoCloudScrollListener(this));
		// The scroll and pull callbacks are helper objects that receive this activity.
		refreshLayout.setonRefreshListener(new VideoCloudRefreshListener(this));
	}

	/**
	 * Builds these two popups once and reuses them; the confirm popup, by contrast, is rebuilt on
	 * every delete.
	 */
	private void initPopups() {
		optionsView = getLayoutInflater().inflate(R.layout.spinner_popup_items, null);
		firstOptionButton = (Button) optionsView.findViewById(R.id.tv_text_one);
		secondOptionButton = (Button) optionsView.findViewById(R.id.tv_text_two);
		thirdOptionButton = (Button) optionsView.findViewById(R.id.tv_text_tre);

		firstOptionButton.setOnClickListener(this);
		secondOptionButton.setOnClickListener(this);
		thirdOptionButton.setOnClickListener(this);

		optionsPopup = CommonUtils.createPopupWindow(this, optionsView);

		menuView = getLayoutInflater().inflate(R.layout.search_menu_items, null);
		menuButtonOne = (Button) menuView.findViewById(R.id.btn_menu_first);
		menuButtonTwo = (Button) menuView.findViewById(R.id.btn_menu_second);

		menuButtonOne.setOnClickListener(this);
		menuButtonTwo.setOnClickListener(this);

		menuPopup = CommonUtils.createPopupWindow(this, menuView);
	}

	private void registerRefreshReceiver() {
		refreshReceiver = new VideoCloudRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Posts message 1 before the first page is requested. uiHandler already exists at this point
	 * because field initializers run before onCreate.
	 */
	private void initData() {
		fileStore = CloudFileDao.getInstance(getApplicationContext());
		app = (MyApplication) getApplication();
		uiHandler.sendEmptyMessage(1);
		reloadFiles();
	}

	private void reloadFiles() {
		loadCategoryFiles();
	}

	/**
	 * Compares each position in files against the adapter's checked list. An empty list returns
	 * true because the loop never runs. With three files checked true, false, true, it stops at
	 * index 1 and returns false.
	 */
	final boolean isAllSelected() {
		for (int i = 0; i < files.size(); i++) {
			if (adapter.getCheckedItems().get(i) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reverses enterEditMode. It restores the search box from searchWasVisible, clears all
	 * selections and unticks the select-all box.
	 */
	private void exitEditMode() {
		transferButton.setVisibility(View.VISIBLE);
		selectAllCheckBox.setVisibility(View.GONE);

		if (searchWasVisible) {
			searchContainer.setVisibility(View.VISIBLE);
		} else {
			searchContainer.setVisibility(View.GONE);
		}

		Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_in_with_alpha);
		slideLayout.startAnimation(slideDown);
		slideLayout.setVisibility(View.VISIBLE);

		bottomBar.setVisibility(View.GONE);
		editMode = false;
		adapter.deselectAll();
		selectAllCheckBox.setChecked(false);

		// With no files, the list is hidden and the no-result text is shown in its place.
		if (files.size() > 0) {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.text_net_noresult);
			emptyView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	private void loadCategoryFiles() {
		ProgressDialogUtil.showProcessingDialog(this);
		new FilePageTask(this, uiHandler, categoryId).execute();
	}

	private void loadSearchResults() {
		ProgressDialogUtil.showProcessingDialog(this);
		new QueryPageCountTask(this, uiHandler, searchType, keyword, "00000000000000", "00000000000000", categoryId).execute();
	}

	/**
	 * The checkbox has already flipped when its click reaches onClick, so isChecked gives the new
	 * state; setChecked only repeats it.
	 */
	private void toggleSelectAll() {
		if (selectAllCheckBox.isChecked()) {
			adapter.selectAll();
			selectAllCheckBox.setChecked(true);
			adapter.notifyDataSetChanged();
		} else {
			adapter.deselectAll();
			selectAllCheckBox.setChecked(false);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Saves the search box's visibility before hiding it. deselectAll gives each edit session an
	 * empty selection.
	 */
	private void enterEditMode() {
		transferButton.setVisibility(View.GONE);
		selectAllCheckBox.setVisibility(View.VISIBLE);

		if (searchContainer.getVisibility() == View.VISIBLE) {
			searchWasVisible = true;
		} else {
			searchWasVisible = false;
		}
		searchContainer.setVisibility(View.GONE);

		Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_with_alpha);
		slideLayout.startAnimation(slideDown);
		slideLayout.setVisibility(View.GONE);

		bottomBar.setVisibility(View.VISIBLE);
		editMode = true;
		adapter.deselectAll();

		if (files.size() > 0) {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.text_net_noresult);
			emptyView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inflates a fresh view and popup on each call, so confirmPopup always refers to the latest
	 * one, which confirmDelete or cancelConfirm dismisses.
	 */
	private void showConfirmPopup() {
		confirmView = getLayoutInflater().inflate(R.layout.confirm_popup_items, null);
		confirmButton = (Button) confirmView.findViewById(R.id.btn_confirm);
		cancelButton = (Button) confirmView.findViewById(R.id.btn_cancel);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		confirmPopup = CommonUtils.createPopupWindow(this, confirmView);
		confirmPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Deletion of the checked items runs on a new thread, and the popup closes without waiting for
	 * it.
	 */
	private void confirmDelete() {
		new Thread(new VideoCloudDeleteSelectedTask(this)).start();

		confirmPopup.dismiss();
	}

	private void cancelConfirm() {
		confirmPopup.dismiss();
	}

	/**
	 * Appends a page of entries. The list view is updated through message 2 on uiHandler rather
	 * than directly.
	 */
	void addFiles(List fileList) {
		files.addAll(fileList);
		uiHandler.sendEmptyMessage(2);
		hasMore = true;
	}

	private void downloadSelected() {
		new Thread(new CloudDownloadDispatchTask(this)).start();
	}

	/**
	 * Leaves search. It starts a category reload, resets pageIndex, searchType and keyword, and
	 * hides the search views and keyboard. The category task is built from categoryId alone, so
	 * starting it before searchType is reset does not change its request.
	 */
	private void clearSearch() {
		loadCategoryFiles();
		pageIndex = 0;
		searchType = 0;
		searchContainer.setVisibility(View.GONE);
		searchPanel.setVisibility(View.GONE);
		keyword = "";
		searchInput.setText(keyword);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Acts only while the search box is hidden, so a second tap while it is open keeps the earlier
	 * searchType. The keyboard toggle runs 200 ms later, after the input has taken focus.
	 */
	private void showSearch(int type) {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}

		if (searchContainer.getVisibility() != View.VISIBLE) {
			searchContainer.setVisibility(View.VISIBLE);
			searchPanel.setVisibility(View.VISIBLE);
			searchType = type;
			searchInput.setFocusable(true);
			searchInput.requestFocus();
			new Handler().postDelayed(new SoftInputToggleTask(this), 200);
		}
	}

	/**
	 * Does nothing on an empty list. Otherwise it reloads from the source searchType selects; for
	 * example, searchType 2 runs loadSearchResults.
	 */
	private void onOptionSelected(int operation) {
		if (optionsPopup != null && optionsPopup.isShowing()) {
			optionsPopup.dismiss();
		}
		if (files.size() > 0) {
			operationType = operation;
			if (searchType == 0) {
				loadCategoryFiles();
			} else {
				loadSearchResults();
			}
		}
	}

	/** 删除与取消下载 */
	void deleteFile(CloudFile cloudFile) {
		// The download record is removed first, then the list entry, then the local file.
		TransferLauncher.deleteDownload(this, cloudFile);

		files.remove(cloudFile);
		// Deletes the finished file if it exists, otherwise the partial file with ".temp"
		// appended. For example, if x.mp4 is missing, x.mp4.temp is deleted if present.
		if (cloudFile.getFilePath() != null) {
			File delFile = new File(cloudFile.getFilePath());
			if (delFile.exists()) {
				delFile.delete();
			} else {
				delFile = new File(cloudFile.getFilePath() + ".temp");
				if (delFile.exists()) {
					delFile.delete();
				}
			}
		}
		uiHandler.sendEmptyMessage(2);
	}

	/**
	 * Hands the list to VideoCloudRemoveTask on a new thread.
	 */
	void addFilesInBackground(ArrayList wbList) {
		new Thread(new VideoCloudRemoveTask(this, wbList)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request 100, the returned file replaces the entry at the returned position, and the
		// adapter redraws.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			int position = data.getIntExtra("position", -1);
			CloudFile cloudFile = (CloudFile) data.getSerializableExtra("file");
			files.set(position, cloudFile);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		// btn_search leaves search and btn_reload reruns it. The first menu button opens search
		// type 2 and the second opens type 1.
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_trans_btn:
			Intent transfer = new Intent(this, TransmissionActivity.class);
			transfer.putExtra("tab", 0);
			startActivity(transfer);
			break;

		case R.id.iv_add:
			menuPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_edit:
			enterEditMode();
			break;
		case R.id.iv_more:
			optionsPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_search:
			clearSearch();
			break;
		case R.id.iv_delete:
			keyword = "";
			searchInput.setText(keyword);
			clearButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_reload:
			loadSearchResults();
			break;
		case R.id.btn_menu_first:
			showSearch(2);
			break;
		case R.id.btn_menu_second:
			showSearch(1);
			break;
		case R.id.btn_confirm:
			confirmDelete();
			break;
		case R.id.btn_cancel:
			cancelConfirm();
			break;
		case R.id.cb_selectall:
			toggleSelectAll();
			break;
		case R.id.tv_cancel:
			exitEditMode();
			break;
		case R.id.tv_download:
			downloadSelected();
			break;
		case R.id.tv_delete:
			showConfirmPopup();
			break;
		case R.id.tv_text_one:
			onOptionSelected(typeSecond);
			break;
		case R.id.tv_text_two:
			onOptionSelected(typeFirst);
			break;
		case R.id.tv_text_tre:
			onOptionSelected(typeThird);
			break;

		default:
			break;
		}
	}

	/**
	 * The layout must be set before initViews looks up views, and initData starts the first load
	 * last, after the listeners, popups and receiver are in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		initViews();
		initPopups();
		registerRefreshReceiver();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in registerRefreshReceiver.
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Receives page results from the tasks and messages 1 and 2 from this class. It is created
	 * with the activity, so it exists before onCreate runs.
	 */
	public Handler uiHandler = new VideoCloudListHandler(this);

	/**
	 * Built at construction, like uiHandler, and given the same activity.
	 */
	public Handler dataHandler = new VideoCloudStatusHandler(this);
}
