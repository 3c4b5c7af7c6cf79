/*
 * Shows the screenshot files of one cloud category as a pull-to-refresh list. Pages are loaded by
 * FilePageTask, or by QueryPageCountTask while a search type is set, and the tasks report back
 * through mainHandler. The activity switches between a normal toolbar and an edit toolbar with
 * per-item checks, and opens popups for sorting, more actions and confirmation. Deleting, the
 * confirmed task and downloading each run on their own new thread. A receiver for the "refresh"
 * action is registered in onCreate and unregistered in onDestroy.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
 * Suppresses lint's HandlerLeak warning for the two Handler fields, which are built with a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ScreenShotCloudActivity extends BaseActivity {
	/**
	 * Backing list of CloudFile items; deleteFile, addScreenShots and onActivityResult change it,
	 * and isAllSelected reads the adapter's checked flags by the same indexes.
	 */
	ArrayList screenShots = new ArrayList();
	ScreenShotCloudAdapter adapter;
	
	private ScreenShotCloudRefreshReceiver refreshReceiver;
	
	private View actionView;
	private PopupWindow actionPopup;
	private Button deleteButton;
	private Button renameButton;
	private Button shareButton;
	
	private View sortView;
	private PopupWindow sortPopup;
	private Button sortButtonOne;
	private Button sortButtonTwo;
	
	private View confirmView;
	private PopupWindow confirmPopup;
	private Button confirmButton;
	private Button cancelButton;
	
	/**
	 * True between enterEditMode and exitEditMode.
	 */
	boolean isEditMode;
	
	// whether the search bar was visible before entering edit mode
	private boolean isPopWindowShowed;
	
	CloudFileDao dataManager;
	MyApplication app;
	
	/**
	 * Fixed in the constructor and passed to every list and search task.
	 */
	String categoryId;
	int pageCount;
	int currentPage;
	/**
	 * Set back to true each time addScreenShots appends a page.
	 */
	boolean hasMore;
	
	/**
	 * Zero means plain listing; applySelectedOption uses it to choose between the list request and
	 * the search request, and showSearchBar sets it to 1 or 2.
	 */
	int searchType;
	/**
	 * Written only by applySelectedOption, and only when the list is non-empty.
	 */
	int selectedOption;
	String keyword;
	
	/**
	 * Message codes for mainHandler; this class sends stateLoading before the first request and
	 * stateSuccess after the list changes.
	 */
	private final int stateNone = 0,
            stateLoading = 1,
            stateSuccess = 2,
            stateEmpty = 3,
            stateError = 4,
            stateRetry = 5;       
	
	private ImageView backButton;
	private TextView titleText;
	private ImageView transmissionButton;
	
	View searchOverlay;
	private FrameLayout searchContainer;
	private EditText searchInput;
	ImageView clearSearchButton;
	private Button resetSearchButton;
	private Button searchButton;
	
	PullToRefresh pullToRefresh;
	TextView emptyText;
	
	LinearLayout anchorLayout;
	
	// Normal ToolBar
	private RelativeLayout normalToolbar;
	private ImageView sortButton;
	private ImageView editButton;
	private ImageView moreButton;
	
	// Edit Toolbar
	private LinearLayout editToolbar;
	private TextView batchDeleteButton;
	private TextView batchDownloadButton;
	private TextView exitEditButton;
	CheckBox selectAllCheckBox;
	
	/**
	 * Built in field initializers, so both handlers exist before the constructor body and onCreate
	 * run.
	 */
	public Handler mainHandler = new ScreenShotCloudMessageHandler(this);
	public Handler listHandler = new CloudDownloadHandler(this);
	
	/**
	 * Field initializers have already run here; the constructor only sets the paging and search
	 * defaults.
	 */
	public ScreenShotCloudActivity() {
		super();
		categoryId = "1005";
		pageCount = 0;
		currentPage = 0;
		hasMore = true;
		
		searchType = 0;
		selectedOption = 0;
		keyword = "";
	}

	/**
	 * Must run after setContentView, since every lookup uses findViewById; the click listeners set
	 * here all route to this activity's onClick.
	 */
	private void initViews() {
		isEditMode = false;
		isPopWindowShowed = false;
		
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.operation_screenshot);
		
		transmissionButton = (ImageView) findViewById(R.id.download_status_button);
		transmissionButton.setVisibility(View.VISIBLE);
		transmissionButton.setOnClickListener(this);
		
		searchContainer = (FrameLayout) findViewById(R.id.search_container);
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.addTextChangedListener(new ScreenShotCloudSearchWatcher(this));
		
		clearSearchButton = (ImageView) findViewById(R.id.clear_search_button);
		resetSearchButton = (Button) findViewById(R.id.reset_search_button);
		searchButton = (Button) findViewById(R.id.search_button);
		
		pullToRefresh = (PullToRefresh) findViewById(R.id.pull_to_refresh_list);
		
		searchOverlay = findViewById(R.id.search_overlay);
		emptyText = (TextView) findViewById(R.id.empty_text);
		anchorLayout = (LinearLayout) findViewById(R.id.anchor_layout);
		
		normalToolbar = (RelativeLayout) findViewById(R.id.normal_toolbar);
		sortButton = (ImageView) findViewById(R.id.sort_button);
		editButton = (ImageView) findViewById(R.id.edit_button);
		moreButton = (ImageView) findViewById(R.id.more_button);
		sortButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		clearSearchButton.setOnClickListener(this);
		resetSearchButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchButton.setVisibility(View.VISIBLE);
		
		// Select all button
		selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);
		
		// Edit ToolBar
		editToolbar = (LinearLayout) findViewById(R.id.edit_toolbar);
		batchDeleteButton = (TextView) findViewById(R.id.batch_delete_button);
		batchDownloadButton = (TextView) findViewById(R.id.download_button);
		exitEditButton = (TextView) findViewById(R.id.exit_edit_button);
		
		batchDownloadButton.setText("\u4e0b\u8f7d");
		batchDeleteButton.setOnClickListener(this);
		
		batchDownloadButton.setOnClickListener(this);
		exitEditButton.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);

		// Scroll and pull-to-refresh events go to separate listener objects that hold this
		// activity.
		pullToRefresh.setOnScrollListener(new ScreenShotScrollListener(this));
		pullToRefresh.setonRefreshListener(new ScreenShotCloudRefreshListener(this));
	}
	
	/**
	 * Dismisses the sort popup, then opens the search bar. searchType is changed only when the bar
	 * was hidden, so pressing the other sort option while the bar is open keeps the earlier type.
	 * The ToggleInputRunnable is posted 200 ms later on a Handler bound to the calling thread's
	 * looper, after focus has been requested.
	 */
	private void showSearchBar(int sortType) {
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
		
		if (searchContainer.getVisibility() != View.VISIBLE) {
			searchContainer.setVisibility(View.VISIBLE);
			searchOverlay.setVisibility(View.VISIBLE);
			
			searchType = sortType;
			searchInput.setFocusable(true);
			searchInput.requestFocus();
			
			Handler handler = new Handler();
			handler.postDelayed(new ToggleInputRunnable(this), 200);
		}
	}
	
	/**
	 * Removes the download record and the list entry (matched through equals). On disk it deletes
	 * the local file, or, when that file is absent, the same path with ".temp" appended; for
	 * example a missing "a.png" leads to a check for "a.png.temp". A null local path skips the
	 * disk step. It ends by posting stateSuccess.
	 */
	void deleteFile(CloudFile cloudFile) {
		TransferLauncher.deleteDownload(this, cloudFile);
		screenShots.remove(cloudFile);
		
		if (cloudFile.getLocalPath() != null) {
			File file = new File(cloudFile.getLocalPath());
			if (file.exists()) {
				file.delete();
			}
			else {
				File tempFile = new File(cloudFile.getLocalPath() + ".temp");
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		}
		
		mainHandler.sendEmptyMessage(stateSuccess);
	}
	
	/**
	 * Hands the ids to ScreenShotDeleteTask on a new thread, so the caller returns at once.
	 */
	void deleteInBackground(final ArrayList fileIds) {
		new Thread(new ScreenShotDeleteTask(this, fileIds)).start();
	}
	
	/**
	 * Appends the page before posting stateSuccess, so the handler sees the new items.
	 */
	void addScreenShots(List list) {
		screenShots.addAll(list);
		mainHandler.sendEmptyMessage(stateSuccess);
		hasMore = true;
	}
	
	/**
	 * Both popups are built once from inflated layouts and reused; the confirm popup is instead
	 * rebuilt on each showConfirmPopup.
	 */
	private void initPopupWindows() {
		actionView = getLayoutInflater().inflate(R.layout.cloud_more_layout,
				null);
		shareButton = (Button) actionView.findViewById(R.id.share_button);
		renameButton = (Button) actionView.findViewById(R.id.rename_button);
		deleteButton = (Button) actionView.findViewById(R.id.delete_button);
		shareButton.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		actionPopup = CommonUtils.createPopupWindow(this, actionView);

		sortView = getLayoutInflater().inflate(R.layout.sort_layout, null);
		sortButtonOne = (Button) sortView.findViewById(R.id.sort_one_button);
		sortButtonTwo = (Button) sortView.findViewById(R.id.sort_two_button);
		sortButtonOne.setOnClickListener(this);
		sortButtonTwo.setOnClickListener(this);
		
		sortPopup = CommonUtils.createPopupWindow(this, sortView);
	}

	/**
	 * Always dismisses the action popup. With an empty list it does nothing else, so
	 * selectedOption stays unchanged. Otherwise it reloads, through the search request when
	 * searchType is non-zero.
	 */
	private void applySelectedOption(int sortType) {
		if (actionPopup != null && actionPopup.isShowing()) {
			actionPopup.dismiss();
		}
		
		if (screenShots.size() > 0) {
			selectedOption = sortType;
			if (searchType == 0) {
				requestScreenShotList();
			} else {
				requestSearchResults();
			}
		}
	}
	
	/**
	 * Matches only the "refresh" action; onDestroy unregisters the same receiver instance.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new ScreenShotCloudRefreshReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh");
		registerReceiver(refreshReceiver, intentFilter);
	}
	
	/**
	 * The loading message is queued before the first request starts.
	 */
	private void initData() {
		dataManager = CloudFileDao.getInstance(getApplicationContext());
		app = (MyApplication) getApplication();
		mainHandler.sendEmptyMessage(stateLoading);
		loadInitialData();
	}
	
	private void loadInitialData() {
		requestScreenShotList();
	}
	
	/**
	 * Returns false at the first unchecked index among 0..size-1. An empty list skips the loop and
	 * counts as all selected.
	 */
	final boolean isAllSelected() {
		boolean isAllChecked = false;
		for (int i = 0; i < screenShots.size(); i++) {
			if (!adapter.getCheckedItems().get(i)) {
				return isAllChecked;
			}
		}

		isAllChecked = true;
		return isAllChecked;
	}
	
	/**
	 * Restores the search container to the visibility enterEditMode saved in isPopWindowShowed,
	 * then clears all checks and picks the list or the empty text by item count.
	 */
	private void exitEditMode() {
		transmissionButton.setVisibility(View.VISIBLE);
		selectAllCheckBox.setVisibility(View.GONE);
		
		if (isPopWindowShowed) {
			searchContainer.setVisibility(View.VISIBLE);
		} else {
			searchContainer.setVisibility(View.GONE);
		}

		Animation slideInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in);
		normalToolbar.startAnimation(slideInAnimation);
		normalToolbar.setVisibility(View.VISIBLE);
		editToolbar.setVisibility(View.GONE);
		isEditMode = false;
		
		adapter.clearChecked();
		selectAllCheckBox.setChecked(false);
		if (screenShots.size() > 0) {
			pullToRefresh.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setText(R.string.no_sub_category_in_list);
			emptyText.setVisibility(View.VISIBLE); 
			pullToRefresh.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the processing dialog, then starts a page load whose results arrive through
	 * mainHandler.
	 */
	private void requestScreenShotList() {
		ProgressDialogUtil.showProcessingDialog(this);
		
		FilePageTask task = new FilePageTask(this, mainHandler, categoryId);
		task.execute();
	}
	
	/**
	 * Same page load without the processing dialog.
	 */
	final void refreshScreenShotList() {
		FilePageTask task = new FilePageTask(this, mainHandler, categoryId);
		task.execute();
	}

	/**
	 * Passes the current searchType and keyword, two fixed 14-character strings, and the category
	 * to the task.
	 */
	private void requestSearchResults() {
		ProgressDialogUtil.showProcessingDialog(this);
		
		QueryPageCountTask task = new QueryPageCountTask(this, mainHandler,
				searchType, keyword, "00000000000000", "00000000000000", categoryId);
		task.execute();
	}
	
	final void refreshSearchResults() {
		QueryPageCountTask task = new QueryPageCountTask(this, mainHandler,
				searchType, keyword, "00000000000000", "00000000000000", categoryId);
		task.execute();
	}
	
	/**
	 * A CheckBox toggles itself before its click listener runs, so isChecked already holds the new
	 * state here.
	 */
	private void toggleSelectAll() {
		if (selectAllCheckBox.isChecked()) {
			adapter.checkAll();
			selectAllCheckBox.setChecked(true);
			adapter.notifyDataSetChanged();
		} else {
			adapter.clearChecked();
			selectAllCheckBox.setChecked(false);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Records whether the search bar was visible before hiding it, so exitEditMode can restore it.
	 */
	private void enterEditMode() {
		transmissionButton.setVisibility(View.GONE);
		selectAllCheckBox.setVisibility(View.VISIBLE);
		
		if (searchContainer.getVisibility() == View.VISIBLE) {
			isPopWindowShowed = true;
		} else {
			isPopWindowShowed = false;
		}
		searchContainer.setVisibility(View.GONE);

		Animation slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_out);
		normalToolbar.startAnimation(slideOutAnimation);
		normalToolbar.setVisibility(View.GONE);
		editToolbar.setVisibility(View.VISIBLE);
		isEditMode = true;
		
		adapter.clearChecked();
		if (screenShots.size() > 0) {
			pullToRefresh.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setText(R.string.no_sub_category_in_list);
			emptyText.setVisibility(View.VISIBLE); 
			pullToRefresh.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inflates a new view and popup on every call, replacing confirmPopup. The gravity value 80
	 * equals Gravity.BOTTOM.
	 */
	private void showConfirmPopup() {
		confirmView = getLayoutInflater().inflate(R.layout.confirm_upload_layout, null);
		confirmButton = (Button) confirmView.findViewById(R.id.confirm_button);
		cancelButton = (Button) confirmView.findViewById(R.id.cancel_button);
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmPopup = CommonUtils.createPopupWindow(this, confirmView);

		confirmPopup.showAtLocation(anchorLayout, 80, 0, 0);
	}
	
	/**
	 * The thread is started before the popup closes; confirmPopup must already exist from
	 * showConfirmPopup.
	 */
	private void startConfirmedTask() {
		Thread uploadThread = new Thread(new CloudUploadRunnable(this));
		uploadThread.start();
		confirmPopup.dismiss();
	}
	
	/**
	 * confirmPopup is null until showConfirmPopup has run at least once.
	 */
	private void dismissConfirmPopup() {
		confirmPopup.dismiss();
	}
	
	private void startDownload() {
		Thread downloadThread = new Thread(new CloudSyncRunnable(this));
		downloadThread.start();
	}
	
	/**
	 * Starts the list request, then clears paging, search type and keyword, hides the bar and
	 * overlay, and closes the soft keyboard through the search field's window token.
	 */
	private void resetSearch() {
		requestScreenShotList();
		
		currentPage = 0;
		searchType = 0;
		searchContainer.setVisibility(View.GONE);
		searchOverlay.setVisibility(View.GONE);
		keyword = "";
		searchInput.setText(keyword);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Handles only request code 100 with RESULT_OK, replacing the item at the returned "position"
	 * with the returned "file" and redrawing the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			int position = intent.getIntExtra("position", -1);
			CloudFile cloudFile = (CloudFile) intent.getSerializableExtra("file");
			screenShots.set(position, cloudFile);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The share, rename and delete buttons in the more popup set options 2, 1 and 3. The two sort
	 * buttons open search with types 2 and 1.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.batch_delete_button:
			showConfirmPopup();
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.share_button:
			applySelectedOption(2);
			break;
		case R.id.rename_button:
			applySelectedOption(1);
			break;
		case R.id.sort_button:
			sortPopup.showAtLocation(anchorLayout, 80, 0, 0);
			break;
		case R.id.sort_one_button:
			showSearchBar(2);
			break;
		case R.id.sort_two_button:
			showSearchBar(1);
			break;
		case R.id.edit_button:
			enterEditMode();
			break;
		case R.id.delete_button:
			applySelectedOption(3);
			break;
		case R.id.more_button:
			actionPopup.showAtLocation(anchorLayout, 80, 0, 0);
			break;
		case R.id.confirm_button:
			startConfirmedTask();
			break;
		case R.id.clear_search_button:
			keyword = "";
			searchInput.setText(keyword);
			clearSearchButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.cancel_button:
			dismissConfirmPopup();
			break;
		case R.id.reset_search_button:
			resetSearch();
			break;
		case R.id.search_button:
			requestSearchResults();
			break;
		case R.id.download_button:
			startDownload();
			break;
		case R.id.select_all_checkbox:
			toggleSelectAll();
			break;
		// Opens TransmissionActivity with its "tab" extra set to 0.
		case R.id.download_status_button:
			Intent intent = new Intent(this,
					TransmissionActivity.class);
			intent.putExtra("tab", 0);
			startActivity(intent);
			
			break;
		case R.id.exit_edit_button:
			exitEditMode();
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: views and popups must exist before the receiver and initData, because
	 * initData starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cloud_screenshot_layout);
		initViews(); // init Views
		initPopupWindows(); // init Popup

		registerRefreshReceiver();
		initData();
	}

	/**
	 * Unregisters the receiver that registerRefreshReceiver added in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
}
