/*
 * Shows the user's cloud file list with paging, a search box opened in a chosen mode, an edit mode
 * with multi-selection, and popup menus for sorting, more actions and delete confirmation. The
 * whole list loads through PageCountTask and a search through QueryPageCountTask, and both are
 * given mainHandler; the activity also sends that handler code 1 before the first load and code 2
 * whenever fileList changes. The state fields are package-private so that the handler, listener,
 * watcher and runnable classes built with this activity can reach them. onCreate calls initData
 * last, so the first fetch starts only after views, menus and the refresh receiver are set up.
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
import com.torlara.truth315.task.PageCountTask;
import com.torlara.truth315.task.QueryPageCountTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.widget.pulltorefresh.PullToRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler objects are kept as fields that hold this activity, which is what this lint suppression
 * covers.
 */
@SuppressLint("HandlerLeak")
public class AllFileCloudActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleView;
	private ImageView moreButton;

	private FrameLayout searchLayout;
	private EditText searchEditText;
	ImageView clearSearchButton;
	private Button searchButton;
	private Button cancelSearchButton;
	
	private RelativeLayout editBar;
	private ImageView editUploadIcon;
	private ImageView editDoneIcon;
	private ImageView editDeleteIcon;
	CheckBox selectAllCheckBox;
	
	LinearLayout bottomBar;

	PullToRefresh listView;
	
	FileListAdapter fileAdapter;
	
	/**
	 * Loaded files in list order: addFiles appends pages, deleteFile removes entries, and
	 * onActivityResult replaces one by position. Its size decides between list and empty text, and
	 * it bounds isAllSelected.
	 */
	ArrayList fileList = new ArrayList();
	/**
	 * all list sort
	 */
	String sortType = "0";
	/**
	 * current all list page index
	 */
	int pageIndex = 0;
	/**
	 * all list count
	 */
	int pageCount = 0;

	/**
	 * Set back to true every time addFiles runs, even when the added page is empty.
	 */
	boolean hasMore = true;
	/**
	 * search mode, 0 = whole list, otherwise search with this mode
	 */
	 int searchMode = 0;
	 /**
	  * Dimming layer shown together with the search box in showSearchBox and hidden again in
	  * clearSearch.
	  */
	 View searchOverlay;
	 /**
	  * Action code stored by runPendingAction just before a reload: 1 from the more menu's
	  * download button, 2 from upload, 3 from delete; it stays 0 until one of those is tapped with
	  * a non-empty list.
	  */
	 int pendingAction = 0;
	 boolean isEditMode;
	 /**
	  * Records whether the search box was open when edit mode began, so exitEditMode can restore
	  * it.
	  */
	 private boolean wasSearchShown;

	/**
	 * key word
	 */
	String keyword = "";
	
	TextView emptyView;
	
	CloudFileDao cloudStore;
	
	MyApplication app;
	
	private View sortMenuView;
	private PopupWindow sortMenu;
	private Button sortNameButton;
	private Button sortTimeButton;
	private View moreMenuView;
	private PopupWindow moreMenu;
	private Button moreUploadButton;
	private Button moreDownloadButton;
	private Button moreDeleteButton;
	private View deleteMenuView;
	private PopupWindow deleteMenu;
	private Button deleteConfirmButton;
	private Button deleteCancelButton;
	private LinearLayout selectBar;
	private TextView selectDownloadView;
	private TextView selectDeleteView;
	private TextView selectCancelView;
	
	/**
	 * Mode values for searchMode; in this class 0 means the whole list, and showSearchBox is
	 * called with 1 from the time-sort button and 2 from the name-sort button.
	 */
	private final int modeAll = 0;
	private final int modeDocument = 1;
	private final int modeImage = 2;
	private final int modeVideo = 3;
	private final int modeMusic = 4;
	private final int modeOther = 5;
	private RefreshReceiver refreshReceiver;


	/**
	 * Passed to every paging task this activity starts, so both full-list and search results share
	 * one handler.
	 */
	public Handler mainHandler = new AllFileCloudListHandler(this);
	public Handler actionHandler = new AllFileCloudHandler(this);

	/**
	 * Edit mode and the remembered search state start false on every creation; all buttons use
	 * this activity as the click listener and are told apart by id in onClick.
	 */
	private void initViews(){
		 isEditMode = false;
		 wasSearchShown = false;

		// 标题
		backButton = (ImageView) findViewById(R.id.top_back_button);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.top_title_text);
		titleView.setText(R.string.left_all_folder);
		
		moreButton = (ImageView)findViewById(R.id.right_button);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(this);
		
		// 搜索框
		searchLayout = (FrameLayout)findViewById(R.id.all_search);
		
		searchEditText = (EditText)findViewById(R.id.search_edit_text);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		
		clearSearchButton = (ImageView)findViewById(R.id.clear_search_button);
		
		searchButton = (Button)findViewById(R.id.search_button);
		
		cancelSearchButton = (Button)findViewById(R.id.cancel_search_button);

		listView = (PullToRefresh)findViewById(R.id.all_list);
		 searchOverlay = findViewById(R.id.all_search_overlay);
		
		emptyView = (TextView)findViewById(R.id.empty_text);
		
		bottomBar = (LinearLayout)findViewById(R.id.bottom_bar);
		
		editBar = (RelativeLayout)findViewById(R.id.all_edit_bar);
		
		editUploadIcon = (ImageView)findViewById(R.id.upload_icon);
		editDoneIcon = (ImageView)findViewById(R.id.done_icon);
		editDeleteIcon = (ImageView)findViewById(R.id.del_icon);
		
		editUploadIcon.setOnClickListener(this);
		editDoneIcon.setOnClickListener(this);
		editDeleteIcon.setOnClickListener(this);		
		clearSearchButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		cancelSearchButton.setOnClickListener(this);
		// This is the button that starts a search in onClick, so it is always shown while the
		// search box is open.
		cancelSearchButton.setVisibility(View.VISIBLE);
		
		selectAllCheckBox = (CheckBox)findViewById(R.id.select_all);
		
		selectBar = (LinearLayout)findViewById(R.id.all_select_bar);
		
		selectDownloadView = (TextView)findViewById(R.id.download_button);
		selectDeleteView = (TextView)findViewById(R.id.delete_button);
		selectCancelView = (TextView)findViewById(R.id.cancel_button);
		
		// The delete_button view gets a fixed label set in code, which replaces whatever the
		// layout gives it.
		selectDeleteView.setText("下载");
		
		selectDownloadView.setOnClickListener(this);
		selectDeleteView.setOnClickListener(this);
		selectCancelView.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);

		// Scrolling and pull-to-refresh are handled by separate listener classes that receive this
		// activity.
		listView.setOnScrollListener(new LoadMoreScrollListener(this));
		listView.setonRefreshListener(new AllFileCloudRefreshListener(this));
	}

	/**
	 * Show search box
	 * @param mode
	 */
	private void showSearchBox(int mode) {
		// The sort popup is dismissed first because its buttons are what call this method.
		if ((sortMenu != null) && (sortMenu.isShowing())) {
			sortMenu.dismiss();
		}
		// Only a hidden box is opened, so a second tap while the box is open leaves searchMode
		// unchanged.
		if (searchLayout.getVisibility() != View.VISIBLE) {
			searchLayout.setVisibility(View.VISIBLE);
			searchOverlay.setVisibility(View.VISIBLE);
			 searchMode = mode;
			searchEditText.setFocusable(true);
			searchEditText.requestFocus();
			
			// The keyboard is shown 200 ms later through a new Handler on the main thread, after
			// the edit text has taken focus.
			new Handler().postDelayed(new ShowKeyboardRunnable(this), 200L);
		}
	}
	/**
	 * Delete file
	 * @param cloudFile
	 */
	void deleteFile(CloudFile cloudFile){
		// The file goes to TransferLauncher.deleteDownload first; after that, only its local copy
		// is deleted.
		TransferLauncher.deleteDownload(this, cloudFile);
		// remove(Object) drops the first entry equal to cloudFile and does nothing if none
		// matches.
		fileList.remove(cloudFile);
		// Files without a local path skip disk work. Otherwise the finished file is deleted if it
		// exists; if not, a partial copy at the same path plus ".temp" is deleted instead.
		if (cloudFile.getLocalPath() != null) {
			File file = new File(cloudFile.getLocalPath());
			if (file.exists()) {
				file.delete();
			} else {
				file = new File(cloudFile.getLocalPath() + ".temp");
				if (file.exists()) {
					file.delete();
				}
			}
		}
		// Code 2 tells mainHandler that fileList changed.
		mainHandler.sendEmptyMessage(2);
	}
	/**
	 * Start batch downloads
	 * @param list
	 */
	void startDownloads(ArrayList list){
		// FileDeleteRunnable runs on its own thread with the list as given.
		new Thread(new FileDeleteRunnable(this, list)).start();
	}
	/**
	 * Add files to all list
	 * @param files
	 */
	void addFiles(List files){
		// The new page is appended after the existing entries, so page order is kept only if pages
		// arrive in order.
		fileList.addAll(files);
		mainHandler.sendEmptyMessage(2);
		hasMore = true;
	}
	/**
	 * Init popup menus
	 */
	private void initPopupMenus(){
		// The more and sort popups are built once here and reused; the delete popup is instead
		// inflated anew each time showDeleteMenu runs.
		moreMenuView = getLayoutInflater().inflate(R.layout.more_menu_cloud, null);
		moreUploadButton = (Button)moreMenuView.findViewById(R.id.upload_button);
		 moreDownloadButton = (Button)moreMenuView.findViewById(R.id.down_button);
		moreDeleteButton = (Button)moreMenuView.findViewById(R.id.del_button);
		moreUploadButton.setOnClickListener(this);
		moreDownloadButton.setOnClickListener(this);
		moreDeleteButton.setOnClickListener(this);
		moreMenu = CommonUtils.createPopupWindow(this, moreMenuView);
		
		sortMenuView = getLayoutInflater().inflate(R.layout.sort_menu, null);
		sortNameButton = (Button)sortMenuView.findViewById(R.id.sort_name_button);
		sortTimeButton = (Button)sortMenuView.findViewById(R.id.sort_time_button);
		sortNameButton.setOnClickListener(this);
		sortTimeButton.setOnClickListener(this);
		sortMenu = CommonUtils.createPopupWindow(this, sortMenuView);
	}
	/**
	 * Store the pending action and reload the list
	 */
	private void runPendingAction(int action) {
		if ((moreMenu != null) && (moreMenu.isShowing())) {
			moreMenu.dismiss();
		}
		// With an empty list nothing is stored and nothing reloads, so the tap is dropped.
		// Otherwise the current view is reloaded with a progress dialog: for example, tapping
		// download with five files while searchMode is 2 sets pendingAction to 1 and calls
		// searchFiles.
		if (fileList.size() > 0) {
			pendingAction = action;
			if (searchMode == 0) {
				fetchFileList();
			} else {
				searchFiles();
			}
		}
	}
	/**
	 * Register Refresh Receiver
	 */
	private void registerRefreshReceiver(){
		refreshReceiver = new RefreshReceiver(this);
		// Listens only for broadcasts whose action is "refresh"; onDestroy unregisters this same
		// receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh");
		registerReceiver(refreshReceiver,intentFilter);
	}

	private void initData() {
		
		// The DAO and application are fetched before message 1 is queued and the first page is
		// requested.
		cloudStore = CloudFileDao.getInstance(getApplicationContext());
		app = (MyApplication)getApplication();
		
		mainHandler.sendEmptyMessage(1);
		loadFirstPage();
	}
	
	private void loadFirstPage() {
		fetchFileList();
	}
	
	/**
	 * Is all selected
	 * @return
	 */
	final boolean isAllSelected() {
		// Walks every index of fileList and returns false at the first one the adapter does not
		// mark selected. With selections true, false, true it stops at index 1; an empty list
		// returns true.
		boolean isAll = false;
		for (int i = 0; i < fileList.size(); i++) {
			if (!fileAdapter.getSelectedItems().get(i)) {
				return isAll;
			}
		}
		isAll = true;
		return isAll;
	}

	/**
	 * Exit edit mode
	 */
	private void exitEditMode() {
		
		// Undoes enterEditMode: the more button returns, the search box is restored from
		// wasSearchShown, the edit bar slides back in, the select bar hides and the adapter
		// selection is cleared.
		moreButton.setVisibility(View.VISIBLE);
		selectAllCheckBox.setVisibility(View.GONE);
		
		if (wasSearchShown)
			searchLayout.setVisibility(View.VISIBLE);
		else
			searchLayout.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_in);
		editBar.startAnimation(anim);
		editBar.setVisibility(View.VISIBLE);
		
		selectBar.setVisibility(View.GONE);
		isEditMode = false;
		fileAdapter.clearSelection();
		selectAllCheckBox.setChecked(false);
		// Whether the list or the empty text is shown is decided again from fileList's current
		// size.
		if (fileList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
            emptyView.setText(R.string.no_data);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		fileAdapter.notifyDataSetChanged();
	}
	/**
	 * Fetch file list with progress dialog
	 */
	private void fetchFileList(){
		// Shows the processing dialog before starting the task; refreshFileList starts the same
		// task without a dialog.
		ProgressDialogUtil.showProcessingDialog(this);
		new PageCountTask(this,mainHandler).execute();
	}
	
	final void refreshFileList(){
		new PageCountTask(this,mainHandler).execute();
	}
	/**
	 * Search with the current mode and keyword, with progress dialog
	 */
	private void searchFiles(){
		ProgressDialogUtil.showProcessingDialog(this);
		// The current searchMode, keyword and sortType are passed along; this class never
		// reassigns sortType from "0".
		new QueryPageCountTask(this,mainHandler,searchMode,keyword,"00000000000000","00000000000000",sortType).execute();
	}
	
	final void refreshSearch(){
		new QueryPageCountTask(this,mainHandler,searchMode,keyword,"00000000000000","00000000000000",sortType).execute();
	}
	/**
	 * Toggle selected all files
	 */
	private void toggleSelectAll() {
		// On a checkbox click Android has already flipped the checked state, so isChecked gives
		// the new state: checked selects all entries, unchecked clears the selection.
		if (selectAllCheckBox.isChecked()) {
			fileAdapter.selectAll();
			selectAllCheckBox.setChecked(true);
			fileAdapter.notifyDataSetChanged();
		} else {
			fileAdapter.clearSelection();
			selectAllCheckBox.setChecked(false);
			fileAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Enter edit mode
	 */
	private void enterEditMode() {
		
		moreButton.setVisibility(View.GONE);
		selectAllCheckBox.setVisibility(View.VISIBLE);
		
		// The search box's visibility is saved before it is hidden, or exitEditMode could not
		// restore it.
		if (searchLayout.getVisibility() == View.VISIBLE)
			wasSearchShown = true;
		else
			wasSearchShown = false;
		searchLayout.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_out);
		editBar.startAnimation(anim);
		editBar.setVisibility(View.GONE);
		
		selectBar.setVisibility(View.VISIBLE);
		isEditMode = true;
		// Edit mode always starts with no entries selected.
		fileAdapter.clearSelection();

		if (fileList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
            emptyView.setText(R.string.no_data);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		fileAdapter.notifyDataSetChanged();
	}
	/**
	 * Show delete menu
	 */
	private void showDeleteMenu(){
		// A new confirmation view and popup are made on every call; confirmDelete and cancelDelete
		// dismiss only the most recent one.
		deleteMenuView = getLayoutInflater().inflate(R.layout.del_dialog, null);
		deleteConfirmButton = (Button)deleteMenuView.findViewById(R.id.delete_ok_button);
		deleteCancelButton = (Button)deleteMenuView.findViewById(R.id.delete_cancel_button);
		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);
		deleteMenu = CommonUtils.createPopupWindow(this, deleteMenuView);
		deleteMenu.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Confirm delete file
	 */
	private void confirmDelete() {
		// The work runs on a new thread built with this activity, and the popup is dismissed at
		// once without waiting for it.
		new Thread(new SelectedFilesRunnable(this)).start();
		deleteMenu.dismiss();
	}
	/**
	 * Cancel delete file
	 */
	private void cancelDelete() {
		deleteMenu.dismiss();
	}
	/**
	 * Run the DownloadStatusRunnable in a background thread
	 */
	private void deleteAllFiles(){
		new Thread(new DownloadStatusRunnable(this)).start();
	}
	
	 /**
	 * Finish search view
	 */
	private void clearSearch(){

		// Reloads the whole list, then resets searchMode, pageIndex and keyword, hides the box and
		// overlay, and closes the soft keyboard.
		fetchFileList();

		 searchMode = 0;
		pageIndex = 0;
		searchLayout.setVisibility(View.GONE);
		 
		searchOverlay.setVisibility(View.GONE);
		
		keyword = "";
		searchEditText.setText(keyword);
		
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 100 with RESULT_OK brings back an edited file in the "file" extra and its
		// list index in "position"; that entry is replaced and the list is redrawn.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			int pos = data.getIntExtra("position", -1);

			CloudFile c = (CloudFile) data.getSerializableExtra("file");
			
			fileList.set(pos, c);
			
			fileAdapter.notifyDataSetChanged();
		} 
	}

	@Override
	public void onClick(View v) {
		
		// Ids map to actions that do not always match their names: upload_icon opens the sort
		// menu, del_icon the more menu, done_icon enters edit mode, search_button closes the
		// search and download_button opens the delete confirmation.
		switch (v.getId()) {
		
		// back
		case R.id.top_back_button:
			this.finish();
			break;
			
		// go to transmission page
		case R.id.right_button:
			
			// Opens the transfer screen on its first tab.
			Intent intent = new Intent(AllFileCloudActivity.this,
					TransmissionActivity.class);
			intent.putExtra("tab", 0);
			startActivity(intent);
			break;
			
		// clear search term
		case R.id.clear_search_button:
			
			keyword = "";
			searchEditText.setText(keyword);
			clearSearchButton.setVisibility(View.INVISIBLE);
			
			break;
			
		// close search
		case R.id.search_button:
			
			clearSearch();
			break;
			
		// run search
		case R.id.cancel_search_button:	
			
			searchFiles();
			break;
			
		// enter edit mode
		case R.id.done_icon:
			
			enterEditMode();
			break;
			
		// more menu list
		case R.id.del_icon:
			moreMenu.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
			break;
			
		// sort menu list
		case R.id.upload_icon:
			sortMenu.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
			break;
			
		// select all checkbox
		case R.id.select_all:
			toggleSelectAll();
			break;
			
		// show dialog for final confirmation
		case R.id.download_button:
			showDeleteMenu();
			break;
			
		case R.id.sort_time_button:
			
			showSearchBox(1);
			break;
			
		case R.id.sort_name_button:
			
			showSearchBox(2);
			
			break;
			
		case R.id.upload_button:
			
			runPendingAction(2);
			
			break;
			
		case R.id.down_button:

			runPendingAction(1);
			
			break;
			
		case R.id.del_button:
			
			runPendingAction(3);
			
			break;
		
		case R.id.delete_button:
			deleteAllFiles();
			
			break;
			
		// confirm delete operation
		case R.id.delete_ok_button:
			confirmDelete();
			break;
			
		// cancel delete operation
		case R.id.delete_cancel_button:
			cancelDelete();
			break;
			
		// exit edit mode
		case R.id.cancel_button:
			exitEditMode();
			
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_all);

		initViews();
		
		initPopupMenus();
		registerRefreshReceiver();
		
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with registerRefreshReceiver in onCreate, so the receiver lives exactly as long
		// as the activity.
		unregisterReceiver(refreshReceiver);

	}
}
