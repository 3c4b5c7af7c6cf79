/*
 * Lists cloud photo files, with search by type and keyword, sorting, multi-select editing,
 * download and delete. onCreate builds the views and the menu and sort popups, registers a
 * CloudRefreshReceiver for the "refresh" action, and then runs initData, which posts MSG_INIT and
 * starts a FilePageTask. Page tasks report to cloudHandler: FilePageTask serves the plain list,
 * and QueryPageCountTask serves searches. Helpers such as addFiles and deleteFile change photos
 * and then post MSG_LOADED to that handler. photos is read by index alongside photoAdapter's
 * selection flags.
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

@SuppressLint("HandlerLeak")
public class PhotoCloudActivity extends BaseActivity {

    CloudFileDao photoDao;
    MyApplication app;
	
	private CloudRefreshReceiver refreshReceiver;
	private PopupWindow menuPopup;
	private View menuView;
	private Button menuItemOne;
	private Button menuItemTwo;
	private Button menuItemThree;
	private PopupWindow sortPopup;
	private View sortView;
	private Button sortButtonOne;
	private Button sortButtonTwo;
	private View deleteView;
	private Button deleteConfirmButton;
	private Button deleteCancelButton;
	private PopupWindow deletePopup;
	/**
	 * True between enterEditMode and exitEditMode. Those two methods and initViews are the only
	 * places that write it.
	 */
	boolean editMode;
	/**
	 * Records whether the search box was showing when edit mode began, so that exitEditMode can
	 * restore it.
	 */
	private boolean searchVisible;
	private ImageView backButton;
	private TextView titleText;
	private ImageView editButton;
	CheckBox selectAllBox;
	TextView emptyText;
	LinearLayout anchorView;
	private FrameLayout searchLayout;
	private EditText searchEdit;
	ImageView clearSearchButton;
	private Button searchButton;
	private Button retryButton;
	View searchMask;

	private RelativeLayout bottomBar;
	private ImageView uploadIcon;
	private ImageView editOption; // 编辑按钮
	private ImageView moreIcon;
	PullToRefresh refreshLayout;

	private LinearLayout editToolbar;
	private TextView uploadOption;
	private TextView downloadOption;// 下载按钮
	private TextView deleteOption;

	PhotoCloudAdapter photoAdapter;
	ArrayList photos;

	/**
	 * Category passed to every page and query task. It is set only in the constructor.
	 */
	String categoryId;
	int pageIndex;
	/**
	 * resetSearch returns it to 0.
	 */
	int listPosition;
	/**
	 * addFiles sets it back to true after each appended page.
	 */
	boolean hasMore;

	/**
	 * A value of 0 means the plain list. showSearchBox sets 2 from sortMenuOne or 1 from
	 * sortMenuTwo, and applySort then reloads through QueryPageCountTask instead of FilePageTask.
	 */
	int filterType;
	/**
	 * Last sort choice: listMenuOne gives 2, listMenuTwo gives 1 and listMenuThree gives 3. It
	 * stays unchanged when applySort sees an empty list.
	 */
	int selectedPosition;
	/**
	 * Search text. The clear button and resetSearch reset it to empty.
	 */
	String keyword;

	/**
	 * Message codes for cloudHandler, counted from MSG_NONE. For example, MSG_INIT = 0 + 1 = 1,
	 * MSG_LOADED = 0 + 2 = 2, and so on up to MSG_DONE = 5.
	 */
	private final int MSG_NONE = 0;
	private final int MSG_INIT = MSG_NONE + 1;
	private final int MSG_LOADED = MSG_NONE + 2;
	private final int MSG_EMPTY = MSG_NONE + 3;
	private final int MSG_ERROR = MSG_NONE + 4;
	private final int MSG_DONE = MSG_NONE + 5;
	
	public Handler cloudHandler;
	public Handler uiHandler;
	
	/**
	 * Sets the paging and search defaults before any view exists. photos starts empty, so size
	 * checks in applySort and the edit-mode helpers see zero until a page arrives.
	 */
	public PhotoCloudActivity() {
		hasMore = true;
		filterType = 0;
		selectedPosition = 0;
		keyword = "";
		photos = new ArrayList();
		categoryId = "1003";
		pageIndex = 0;
		listPosition = 0;
		// Both handlers are created here, so they already exist when initData posts MSG_INIT.
		cloudHandler = new CloudHandler(this);
		uiHandler = new CloudMessageHandler(this);
	}

	private void initViews() {
		editMode = false;
		searchVisible = false;
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.title_cloud_photo);
		editButton = (ImageView) findViewById(R.id.editButton);
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(this);

		searchLayout = (FrameLayout) findViewById(R.id.photo_search_layout);
		searchEdit = (EditText) findViewById(R.id.photo_search_edit);
		// Changes to the search text are handled by PhotoCloudSearchWatcher, which receives this
		// activity.
		searchEdit.addTextChangedListener(new PhotoCloudSearchWatcher(this));
		clearSearchButton = (ImageView) findViewById(R.id.clearSearchButton);
		searchButton = (Button) findViewById(R.id.searchButton);
		retryButton = (Button) findViewById(R.id.photoNetRetry);

		refreshLayout = (PullToRefresh) findViewById(R.id.photoRefreshLayout);
		searchMask = findViewById(R.id.photoSearchMask);
		emptyText = (TextView) findViewById(R.id.photoEmptyText);
		anchorView = (LinearLayout) findViewById(R.id.photoAnchor);

		bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
		uploadIcon = (ImageView) findViewById(R.id.btn_sort);
		editOption = (ImageView) findViewById(R.id.btn_edit);
		moreIcon = (ImageView) findViewById(R.id.btn_more);
		
		uploadIcon.setOnClickListener(this);
		editOption.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
		clearSearchButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		retryButton.setVisibility(View.VISIBLE);
		selectAllBox = (CheckBox) findViewById(R.id.selectAllBox);

		editToolbar = (LinearLayout) findViewById(R.id.bottomToolbar);
		uploadOption = (TextView) findViewById(R.id.uploadButton);
		downloadOption = (TextView) findViewById(R.id.downloadButton);
		deleteOption = (TextView) findViewById(R.id.deleteButton);
		
		downloadOption.setText("下载");
		uploadOption.setOnClickListener(this);
		downloadOption.setOnClickListener(this);
		deleteOption.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);

		// The scroll and pull-to-refresh listeners each get this activity, so they can reach its
		// fields and reload methods.
		refreshLayout.setOnScrollListener(new PhotoCloudScrollListener(this));
		refreshLayout.setonRefreshListener(new PhotoCloudRefreshListener(this));
	}

	/**
	 * Closes the sort popup first. filterType changes only when the search box was hidden, so a
	 * second call while the box is visible keeps the earlier type. Focus is requested again after
	 * 200 ms by SoftInputToggler.
	 */
	private void showSearchBox(int searchType) {
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
		if (searchLayout.getVisibility() != View.VISIBLE) {
			searchLayout.setVisibility(View.VISIBLE);
			searchMask.setVisibility(View.VISIBLE);
			filterType = searchType;
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			new Handler().postDelayed(new SoftInputToggler(this), 200L);
		}
	}

	/**
	 * Removes one file in order. It asks TransferLauncher to delete its download, drops the file
	 * from photos, and deletes the local copy. Finally it posts MSG_LOADED so the handler can
	 * redraw.
	 */
	void deleteFile(CloudFile file) {
		TransferLauncher.deleteDownload(this, file);

		photos.remove(file);

		String downloadPath = file.getLocalPath();

		File downloadedFile = null;

		if (downloadPath != null) {

			downloadedFile = new File(file.getLocalPath());

			// For a local path of a.jpg: if a.jpg exists only it is deleted; otherwise a.jpg.temp
			// is deleted if present. Both are never removed in one call, and a null path skips the
			// whole step.
			if (downloadedFile.exists()) {
				downloadedFile.delete();
			} else {
				File tempDownloadedFile = new File(file.getLocalPath() + ".temp");

				if (tempDownloadedFile.exists()) {
					tempDownloadedFile.delete();
				}
			}
		}

		cloudHandler.sendEmptyMessage(MSG_LOADED);
	}

	/**
	 * @param deleteFiles
	 */
	void deleteFilesInBackground(final ArrayList deleteFiles) {
		// The removal runs on a new thread. PhotoCloudRemoveTask receives this activity and the
		// list of files.
		new Thread(new PhotoCloudRemoveTask(this,deleteFiles)).start();
	}
	
	/**
	 * @param newFiles
	 */
	void addFiles(List newFiles) {
		// Appends a fetched page after the current entries, notifies cloudHandler, and marks that
		// more pages may follow.
		photos.addAll(newFiles);

		cloudHandler.sendEmptyMessage(MSG_LOADED);

		hasMore = true;
	}

	private void initPopupMenus() {
		// Both popups are built once here and reused. This must run before onClick can show
		// menuPopup or sortPopup.
		menuView = getLayoutInflater().inflate(R.layout.pop_list_menu, null);
		menuItemOne = (Button) menuView.findViewById(R.id.listMenuOne);
		menuItemTwo = (Button) menuView.findViewById(R.id.listMenuTwo);
		menuItemThree = (Button) menuView.findViewById(R.id.listMenuThree);

		menuItemOne.setOnClickListener(this);
		menuItemTwo.setOnClickListener(this);
		menuItemThree.setOnClickListener(this);

		menuPopup = CommonUtils.createPopupWindow(this, menuView);

		sortView = getLayoutInflater().inflate(R.layout.pop_list_sort, null);
		sortButtonOne = (Button) sortView.findViewById(R.id.sortMenuOne);
		sortButtonTwo = (Button) sortView.findViewById(R.id.sortMenuTwo);

		sortButtonOne.setOnClickListener(this);
		sortButtonTwo.setOnClickListener(this);

		sortPopup = CommonUtils.createPopupWindow(this, sortView);
	}

	private void applySort(final int position) {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		// With an empty list, nothing is reloaded and selectedPosition keeps its earlier value.
		if (photos.size() > 0) {
			selectedPosition = position;
			if (filterType == 0) {
				loadCloudList();
			} else {
				loadFilteredList();
			}
		}
	}

	private void registerRefreshReceiver() {
		refreshReceiver = new CloudRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		registerReceiver(refreshReceiver, filter);
	}

	private void initData() {
		photoDao = CloudFileDao.getInstance(getApplicationContext());
		app = (MyApplication) this.getApplication();
		cloudHandler.sendEmptyMessage(MSG_INIT);
		loadInitialData();
	}

	private void loadInitialData() {
		loadCloudList();
	}

	/**
	 * Checks the adapter's selection flag for each index of photos and stops at the first false.
	 * An empty list returns true, and the flag list must be at least as long as photos.
	 */
	final boolean isAllSelected() {
		for (int i = 0; i < photos.size(); i++) {
			if (!((Boolean) photoAdapter.getSelectedItems().get(i)))
				return false;
		}

		return true;
	}

	private void exitEditMode() {
		editButton.setVisibility(View.VISIBLE);
		selectAllBox.setVisibility(View.GONE);
		if (searchVisible)
			searchLayout.setVisibility(View.VISIBLE);
		else
			searchLayout.setVisibility(View.GONE);
		Animation a = AnimationUtils.loadAnimation(this, R.anim.search_in);
		bottomBar.startAnimation(a);
		bottomBar.setVisibility(View.VISIBLE);
		editToolbar.setVisibility(View.GONE);
		editMode = false;
		photoAdapter.deselectAll();
		selectAllBox.setChecked(false);
		if (photos.size() > 0) {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setText(R.string.msg_files_empty);
			emptyText.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
		photoAdapter.notifyDataSetChanged();
	}

	private void loadCloudList() {
		// Shows the processing dialog and then runs FilePageTask for categoryId. reloadCloudList
		// runs the same task without the dialog.
		ProgressDialogUtil.showProcessingDialog(this);
		new FilePageTask(this, cloudHandler, categoryId).execute(new Void[0]);
	}

	final void reloadCloudList() {
		new FilePageTask(this, cloudHandler, categoryId).execute(new Void[0]);
	}

	private void loadFilteredList() {
		ProgressDialogUtil.showProcessingDialog(this);
		// Same query as refreshFilteredList, but shown behind the processing dialog. filterType
		// and keyword select the search, and the two fixed strings are passed unchanged.
		new QueryPageCountTask(this, cloudHandler, filterType, keyword, "00000000000000",
				"00000000000000", categoryId).execute(new Void[0]);
	}

	final void refreshFilteredList() {
		new QueryPageCountTask(this, cloudHandler, filterType, keyword, "00000000000000",
				"00000000000000", categoryId).execute(new Void[0]);
	}

	private void toggleSelectAll() {
		// The click has already toggled the box, so its new state decides whether every item is
		// selected or cleared. The adapter then redraws.
		if (selectAllBox.isChecked()) {
			photoAdapter.selectAll();
			selectAllBox.setChecked(true);
			photoAdapter.notifyDataSetChanged();
		} else {
			photoAdapter.deselectAll();
			selectAllBox.setChecked(false);
			photoAdapter.notifyDataSetChanged();
		}
	}

	private void enterEditMode() {
		editButton.setVisibility(View.GONE);
		selectAllBox.setVisibility(View.VISIBLE);
		// The search box's visibility is saved before it is hidden, so exitEditMode can show it
		// again.
		if (searchLayout.getVisibility() == View.VISIBLE)
			searchVisible = true;
		else
			searchVisible = false;
		searchLayout.setVisibility(View.GONE);
		// The normal bottom bar animates out and the edit toolbar takes its place. The selection
		// starts cleared on each entry.
		Animation a = AnimationUtils.loadAnimation(this, R.anim.search_out);
		bottomBar.startAnimation(a);
		bottomBar.setVisibility(View.GONE);
		editToolbar.setVisibility(View.VISIBLE);
		editMode = true;
		photoAdapter.deselectAll();
		// With no photos, the empty message replaces the list. exitEditMode makes the same choice.
		if (photos.size() > 0) {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setText(R.string.msg_files_empty);
			emptyText.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
		photoAdapter.notifyDataSetChanged();
	}

	private void showDeleteDialog() {
		// A new view and popup are built on each call. Gravity 80 is Gravity.BOTTOM, so the popup
		// is placed at the bottom of the window.
		deleteView = getLayoutInflater().inflate(R.layout.pop_delete_confirm,
				null);
		deleteConfirmButton = (Button) deleteView
				.findViewById(R.id.deleteConfirm);
		deleteCancelButton = (Button) deleteView
				.findViewById(R.id.deleteCancel);

		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);

		deletePopup = CommonUtils.createPopupWindow(this, deleteView);

		deletePopup.showAtLocation(anchorView, 80, 0, 0);
	}

	private void confirmDelete() {
		// Deletion of the selected items runs on a background thread. The popup closes right away
		// without waiting for the task.
		new Thread(new PhotoCloudDeleteSelectedTask(this)).start();
		deletePopup.dismiss();
	}

	private void cancelDelete() {
		deletePopup.dismiss();
	}

	private void startDownloadsSelected() {
		// Downloads for the selected items are dispatched from a new thread by
		// CloudDownloadDispatcher.
		new Thread(new CloudDownloadDispatcher(this)).start();
	}

	private void resetSearch() {
		// Reached from searchButton. It reloads the full list, clears the search type and keyword,
		// hides the search box and its mask, and closes the soft keyboard.
		loadCloudList();
		listPosition = 0;
		filterType = 0;
		searchLayout.setVisibility(View.GONE);
		searchMask.setVisibility(View.GONE);
		keyword = "";
		searchEdit.setText(keyword);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 100 with RESULT_OK is handled. The returned file replaces the entry at
		// the returned position, and the grid redraws.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			int position = data.getIntExtra("position", -1);
			
			CloudFile editedFile=(CloudFile)data.getSerializableExtra("file");

			photos.set(position, editedFile);

			photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Each case is routed by what it calls. uploadButton opens the delete confirmation,
		// deleteButton leaves edit mode, and downloadButton runs CloudDownloadDispatcher.
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.editButton:
			Intent intent = new Intent(this, TransmissionActivity.class);
			intent.putExtra("tab", 0);
			startActivity(intent);
			break;
		case R.id.btn_more:
			menuPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.listMenuOne:
			applySort(2);
			break;
		case R.id.listMenuTwo:
			applySort(1);
			break;
		case R.id.listMenuThree:
			applySort(3);
			break;
		case R.id.btn_edit:
			enterEditMode();
			break;
		case R.id.btn_sort:
			sortPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.uploadButton:
			showDeleteDialog();
			break;
		case R.id.deleteButton:
			exitEditMode();
			break;
		case R.id.deleteConfirm:
			confirmDelete();
			break;
		case R.id.deleteCancel:
			cancelDelete();
			break;
		case R.id.sortMenuOne:
			showSearchBox(2);
			break;
		case R.id.sortMenuTwo:
			showSearchBox(1);
			break;
		case R.id.downloadButton:
			startDownloadsSelected();
			break;
		case R.id.selectAllBox:
			toggleSelectAll();
			break;
		case R.id.clearSearchButton:
			// Clears the keyword and the text box but starts no reload.
			keyword = "";
			searchEdit.setText(keyword);
			clearSearchButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.searchButton:
			resetSearch();
			break;
		case R.id.photoNetRetry:
			// Retry always uses the filtered query, with whatever filterType and keyword are
			// current.
			loadFilteredList();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_cloud);

		// Views must exist before the popups and initData use them. The receiver is registered
		// before the first load starts.
		initViews();

		initPopupMenus();

		registerRefreshReceiver();

		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerRefreshReceiver in onCreate.
		unregisterReceiver(refreshReceiver);
	}

}
