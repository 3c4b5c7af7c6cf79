/*
 * Shows the saved cloud files of one folder (folderId), with a search bar, a multi-select edit
 * mode, popups for actions and a delete confirmation. onCreate builds the views and popups,
 * registers a "refresh" broadcast receiver and starts the first load. Loads run as FilePageTask or
 * QueryPageCountTask, both handed mainHandler; addFiles and deleteFile post message 2 to that
 * handler after changing fileList. fileList is the shared state: it is appended to, pruned and
 * replaced here, and the edit-mode, empty-hint and select-all logic all read its size.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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
import com.torlara.truth315.httpmanager.TransferLauncher;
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
 * Every button, checkbox and popup button is given this activity as its listener, so all taps
 * arrive at the single onClick below and are told apart by view id.
 */
@SuppressLint({"HandlerLeak"})
public class WebSaveCloudActivity  extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private ImageView transferButton;
    private FrameLayout searchContainer;
    private EditText searchInput;
    private Button searchButton;
    ImageView searchClearButton;
    PullToRefresh listView;
    TextView emptyText;
    private Button refreshButton;
    private View deleteDialogView;
    private Button deleteConfirmButton;
    private Button deleteCancelButton;
    private View shareView;
    LinearLayout rootLayout;
    private LinearLayout editBar;
    private RelativeLayout bottomBar;
    private ImageView moreButton;
    CheckBox selectAllCheckBox;
    private TextView editDeleteText;
    private TextView downloadText;
    private TextView cancelText;
    private View moreMenuView;
    private ImageView addButton;
    private ImageView editButton;
    View searchOverlay;
    private PopupWindow sharePopup;
    private PopupWindow deleteDialogPopup;
    private PopupWindow moreMenuPopup;
    private Button moreMenuRenameButton;
    private Button moreMenuMoveButton;
    private Button moreMenuDeleteButton;
    private Button shareWeChatButton;
    private Button shareQqButton;
    CloudFileDao cloudStore;
    MyApplication app;
    // Raw-typed list of CloudFile entries, so elements are cast where read. Its size decides
    // whether the list or the empty hint shows, and isAllSelected matches its positions against
    // the adapter's check states.
    ArrayList fileList = new ArrayList();
    // Passed unchanged to both load tasks as the folder to list or search in.
    String folderId = "1008";
    int pageIndex = 0;
    int searchPageIndex = 0;
    boolean editMode;
    // Records whether the search bar was visible when edit mode began, so exitEditMode can put it
    // back the way it was.
    private boolean searchWasVisible;
    private WebSaveCloudRefreshReceiver refreshReceiver;
    WebSaveCloudAdapter fileAdapter;
    // Set back to true each time addFiles appends a page.
    boolean hasMore = true;
    // 0 means no active search, and startActionOnSelected then reloads the folder list. The two
    // share buttons set 1 or 2 through showSearchInput, and clearSearch resets it to 0.
    int searchType = 0;
    // Written by startActionOnSelected just before it starts a reload.
    int pendingAction = 0;
    String searchKeyword = "";
    private final int ACTION_SHARE = 0;
    private final int ACTION_DOWNLOAD = 1;
    private final int ACTION_RENAME = 2;
    private final int ACTION_MOVE = 3;
    private final int ACTION_DELETE = 4;
    private final int ACTION_COPY = 5;
    public Handler mainHandler = new WebSaveLoadHandler(this);
    public Handler loadHandler = new WebSaveUiHandler(this);
	
    // Looks up and wires the activity's views. It must run before initPopups and initData, which
    // use the layout these fields point into.
    private void initViews() {
        this.editMode = false;
        this.searchWasVisible = false;
        this.backButton = (ImageView) findViewById(R.id.btn_news_title);
        this.backButton.setOnClickListener(this);
        this.titleText = (TextView) findViewById(R.id.tv_news_title);
        this.titleText.setText(R.string.my_save);
        this.transferButton = (ImageView) findViewById(R.id.iv_right_button2);
        // 0 is View.VISIBLE. The transfer button shows while browsing and is hidden by
        // enterEditMode.
        this.transferButton.setVisibility(0);
        this.transferButton.setOnClickListener(this);
        this.searchContainer = (FrameLayout) findViewById(R.id.fl_search); // 搜索框
        this.searchInput = (EditText) findViewById(R.id.et_search_input); // 搜索输入
        this.searchInput.addTextChangedListener(new WebSaveCloudSearchWatcher(this));
        this.searchClearButton = (ImageView) findViewById(R.id.iv_search_clear);
        this.searchButton = (Button) findViewById(R.id.btn_search_cancel);
        this.refreshButton = (Button) findViewById(R.id.btn_refresh);
        this.listView = (PullToRefresh) findViewById(R.id.lv_file_list);
        this.searchOverlay = findViewById(R.id.view_search_overlay);
        this.emptyText = (TextView) findViewById(R.id.tv_empty_hint);
        this.rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        this.bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
        this.moreButton = (ImageView) findViewById(R.id.iv_more);
        this.editButton = (ImageView) findViewById(R.id.iv_edit);
        this.addButton = (ImageView) findViewById(R.id.iv_add);
        this.moreButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.searchClearButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        this.refreshButton.setVisibility(0);
        this.selectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);
        this.editBar = (LinearLayout) findViewById(R.id.ll_edit_bar);
        this.editDeleteText = (TextView) findViewById(R.id.tv_edit_delete);
        this.downloadText = (TextView) findViewById(R.id.tv_download);
        this.cancelText = (TextView) findViewById(R.id.tv_cancel);
        this.downloadText.setText("下载");
        this.editDeleteText.setOnClickListener(this);
        this.downloadText.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.selectAllCheckBox.setOnClickListener(this);
        // Paging on scroll and pull-to-refresh are both handled by helper objects that hold this
        // activity.
        this.listView.setOnScrollListener(new WebSaveCloudLoadMoreListener(this));
        this.listView.setonRefreshListener(new RefreshListener(this));
    }

    // First closes the share popup if it is open, then reveals the search bar and its overlay.
    private void showSearchInput(int searchType) {
        if (this.sharePopup != null && this.sharePopup.isShowing()) {
            this.sharePopup.dismiss();
        }
        // Only a hidden bar is opened. If the bar is already showing, searchType keeps its earlier
        // value, so tapping the other share button then does not switch the search type.
        if (this.searchContainer.getVisibility() != View.VISIBLE) {
            this.searchContainer.setVisibility(View.VISIBLE);
            this.searchOverlay.setVisibility(View.VISIBLE);
            this.searchType = searchType;
            this.searchInput.setFocusable(true);
            this.searchInput.requestFocus();
            // The keyboard task is posted 200 ms later, after the field has been made visible and
            // focused in this call.
            new Handler().postDelayed(new ShowSaveKeyboardTask(this), 200L);
        }
    }

    // Runs on the main thread (mainHandler message 20), as it changes the list the adapter reads;
    // the adapter refresh is posted as message 2 to mainHandler. Only one local copy is removed. If
    // the finished file exists, a leftover ".temp" beside it is left alone; otherwise the partial
    // "/x/a.pdf.temp" is tried for "/x/a.pdf".
    void deleteFile(CloudFile fileRecord) {
        // The transfer record is dropped before the list entry and the disk file. remove(Object)
        // drops the first element equal to fileRecord and does nothing if it is not in the list.
        TransferLauncher.deleteDownload(this, fileRecord);
        this.fileList.remove(fileRecord);
        // A record with no local path only leaves the list; nothing on disk is touched.
        if (fileRecord.getLocalPath() != null) {
            File fullFile = new File(fileRecord.getLocalPath());
            if (fullFile.exists()) {
                fullFile.delete();
            } else {
                File tmpFile = new File(String.valueOf(fileRecord.getLocalPath()) + ".temp");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            }
        }
        this.mainHandler.sendEmptyMessage(2);
    }

    // Hands the given files to FileDeleteTask on a new background thread and returns at once.
    void processFileList(ArrayList files) {
        new Thread(new FileDeleteTask(this, files)).start();
    }

    // Appends a loaded page, asks mainHandler (message 2) to redraw, and marks that more pages may
    // follow.
    void addFiles(List files) {
        this.fileList.addAll(files);
        this.mainHandler.sendEmptyMessage(2);
        this.hasMore = true;
    }

    // Builds the action menu and the share popup once and reuses them. The delete dialog, by
    // contrast, is inflated anew on each showDeleteDialog.
    private void initPopups() {
        this.moreMenuView = getLayoutInflater().inflate(R.layout.popup_filename_action, (ViewGroup) null);
        this.moreMenuRenameButton = (Button) this.moreMenuView.findViewById(R.id.btn_rename);
        this.moreMenuMoveButton = (Button) this.moreMenuView.findViewById(R.id.btn_move);
        this.moreMenuDeleteButton = (Button) this.moreMenuView.findViewById(R.id.btn_delete);
        this.moreMenuRenameButton.setOnClickListener(this);
        this.moreMenuMoveButton.setOnClickListener(this);
        this.moreMenuDeleteButton.setOnClickListener(this);
        this.moreMenuPopup = CommonUtils.createPopupWindow(this, this.moreMenuView);
        this.shareView = getLayoutInflater().inflate(R.layout.popup_share, (ViewGroup) null);
        this.shareWeChatButton = (Button) this.shareView.findViewById(R.id.btn_share_wechat);
        this.shareQqButton = (Button) this.shareView.findViewById(R.id.btn_share_qq);
        this.shareWeChatButton.setOnClickListener(this);
        this.shareQqButton.setOnClickListener(this);
        this.sharePopup = CommonUtils.createPopupWindow(this, this.shareView);
    }

    // Closes the action menu, then reloads through the same path that filled the current list: the
    // folder list when searchType is 0, otherwise the search query.
    private void startActionOnSelected(int actionType) {
        if (this.moreMenuPopup != null && this.moreMenuPopup.isShowing()) {
            this.moreMenuPopup.dismiss();
        }
        // With an empty list nothing happens, and pendingAction keeps its old value.
        if (this.fileList.size() > 0) {
            this.pendingAction = actionType;
            if (this.searchType == 0) {
                loadFileList();
            } else {
                loadSearchResults();
            }
        }
    }

    // Listens for the broadcast action "refresh". This registration is paired with the
    // unregisterReceiver call in onDestroy.
    private void registerRefreshReceiver() {
        this.refreshReceiver = new WebSaveCloudRefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        registerReceiver(this.refreshReceiver, filter);
    }

    // The DAO and application object are fetched before message 1 is posted and the first page
    // load begins.
    private void initData() {
        this.cloudStore = CloudFileDao.getInstance(getApplicationContext());
        this.app = (MyApplication) getApplication();
        this.mainHandler.sendEmptyMessage(1);
        refreshList();
    }

    private void refreshList() {
        loadFileList();
    }

    // Returns true only if every position in fileList is checked in the adapter. An empty list
    // returns true because the loop never runs. With 3 files checked as true, false, true, it
    // returns false at index 1.
    final boolean isAllSelected() {
        for (int i = 0; i < this.fileList.size(); i++) {
            if (!this.fileAdapter.getCheckedItems().get(i)) {
                return false;
            }
        }
        return true;
    }

    // Reverses enterEditMode: restores the bottom bar with a slide-in, brings back the search bar
    // only if searchWasVisible, and clears every check.
    private void exitEditMode() {
        this.transferButton.setVisibility(0);
        this.selectAllCheckBox.setVisibility(8);
        if (this.searchWasVisible) {
            this.searchContainer.setVisibility(0);
        } else {
            this.searchContainer.setVisibility(8);
        }
        Animation bottomBarAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        this.bottomBar.startAnimation(bottomBarAnimation);
        this.bottomBar.setVisibility(0);
        this.editBar.setVisibility(8);
        this.editMode = false;
        this.fileAdapter.uncheckAll();
        this.selectAllCheckBox.setChecked(false);
        // With 0 files the list is hidden and the no_file hint is shown. Otherwise the list is
        // shown and the hint is hidden (8 is View.GONE).
        if (this.fileList.size() > 0) {
            this.listView.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
        } else {
            this.emptyText.setText(R.string.no_file);
            this.emptyText.setVisibility(0);
            this.listView.setVisibility(View.GONE);
        }
        this.fileAdapter.notifyDataSetChanged();
    }

    // Shows the processing dialog, then fetches the folder's file list on FilePageTask, which
    // reports to mainHandler.
    private void loadFileList() {
        ProgressDialogUtil.showProcessingDialog(this);
        new FilePageTask(this, this.mainHandler, this.folderId).execute(new Void[0]);
    }

    // Same fetch as loadFileList, but without the processing dialog.
    final void reloadFileList() {
        new FilePageTask(this, this.mainHandler, this.folderId).execute(new Void[0]);
    }

    // Runs the search with the current searchType, searchKeyword and folderId, all read at call
    // time. The two fixed string arguments are passed as they stand.
    private void loadSearchResults() {
        ProgressDialogUtil.showProcessingDialog(this);
        new QueryPageCountTask(this, this.mainHandler, this.searchType, this.searchKeyword, "00000000000000", "00000000000000", this.folderId).execute(new Void[0]);
    }

    // Same query as loadSearchResults, but without the processing dialog.
    final void reloadSearchResults() {
        new QueryPageCountTask(this, this.mainHandler, this.searchType, this.searchKeyword, "00000000000000", "00000000000000", this.folderId).execute(new Void[0]);
    }

    // By the time onClick runs, the checkbox has already taken its new state, so isChecked tells
    // which way the user toggled. Each branch re-sets the box, changes every check in the adapter
    // and redraws.
    private void toggleSelectAll() {
        if (this.selectAllCheckBox.isChecked()) {
            this.fileAdapter.checkAll();
            this.selectAllCheckBox.setChecked(true);
            this.fileAdapter.notifyDataSetChanged();
            return;
        }
        this.fileAdapter.uncheckAll();
        this.selectAllCheckBox.setChecked(false);
        this.fileAdapter.notifyDataSetChanged();
    }

    // Enters multi-select: hides the transfer button and search bar, slides the bottom bar out,
    // and shows the edit bar and the select-all box.
    private void enterEditMode() {
        this.transferButton.setVisibility(8);
        this.selectAllCheckBox.setVisibility(View.VISIBLE);
        if (this.searchContainer.getVisibility() == View.VISIBLE) {
            this.searchWasVisible = true;
        } else {
            this.searchWasVisible = false;
        }
        this.searchContainer.setVisibility(8);
        Animation bottomBarAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        this.bottomBar.startAnimation(bottomBarAnimation);
        this.bottomBar.setVisibility(8);
        this.editBar.setVisibility(View.VISIBLE);
        this.editMode = true;
        // Every check is cleared on entry, so a new selection always starts empty.
        this.fileAdapter.uncheckAll();
        if (this.fileList.size() > 0) {
            this.listView.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(8);
        } else {
            this.emptyText.setText(R.string.no_file);
            this.emptyText.setVisibility(0);
            this.listView.setVisibility(8);
        }
        this.fileAdapter.notifyDataSetChanged();
    }

    // Creates a fresh delete confirmation on each call and wires its two buttons to onClick.
    private void showDeleteDialog() {
        this.deleteDialogView = getLayoutInflater().inflate(R.layout.dialog_delete, (ViewGroup) null);
        this.deleteConfirmButton = (Button) this.deleteDialogView.findViewById(R.id.delete_ok_btn);
        this.deleteCancelButton = (Button) this.deleteDialogView.findViewById(R.id.delete_cancel_btn);
        this.deleteConfirmButton.setOnClickListener(this);
        this.deleteCancelButton.setOnClickListener(this);
        this.deleteDialogPopup = CommonUtils.createPopupWindow(this, this.deleteDialogView);
        // Gravity 80 is Gravity.BOTTOM, so the dialog is anchored to the bottom edge of the root
        // layout.
        this.deleteDialogPopup.showAtLocation(this.rootLayout, 80, 0, 0);
    }

    // The dialog closes right away while WebSaveCloudDeleteSelectedRunnable keeps running on its
    // own thread.
    private void deleteSelected() {
        new Thread(new WebSaveCloudDeleteSelectedRunnable(this)).start();
        this.deleteDialogPopup.dismiss();
    }

    private void cancelDeleteDialog() {
        this.deleteDialogPopup.dismiss();
    }

    // Runs BatchCheckRunnable on a new background thread. The download entry in the edit bar calls
    // this.
    private void shareSelected() {
        new Thread(new BatchCheckRunnable(this)).start();
    }

    // The folder list starts loading before the search state is reset, so later reloads in
    // startActionOnSelected take the folder path again (searchType 0).
    private void clearSearch() {
        loadFileList();
        this.searchPageIndex = 0;
        this.searchType = 0;
        this.searchContainer.setVisibility(8);
        this.searchOverlay.setVisibility(8);
        this.searchKeyword = "";
        // Clearing the text also fires the search watcher. The keyboard is then hidden with flag
        // 2, InputMethodManager.HIDE_NOT_ALWAYS.
        this.searchInput.setText(this.searchKeyword);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK (-1) is handled. The returned CloudFile replaces the
        // entry at the returned position, and the list is redrawn.
        if (requestCode == 100 && resultCode == -1) {
            int position = data.getIntExtra("position", -1);
            CloudFile updatedFile = (CloudFile) data.getSerializableExtra("file");
            this.fileList.set(position, updatedFile);
            this.fileAdapter.notifyDataSetChanged();
        }
    }

    // Dispatches by view id. Each case does its work and returns, and unknown ids fall through to
    // the empty default.
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear /* 2131231353 */:
                // Empties the keyword and the field but keeps the search bar open.
                this.searchKeyword = "";
                this.searchInput.setText(this.searchKeyword);
                this.searchClearButton.setVisibility(4); // INVISIBLE
                return;
            case R.id.btn_search_cancel /* 2131231354 */:
                clearSearch();
                return;
            case R.id.btn_refresh /* 2131231355 */:
                // Re-runs the current search, with the processing dialog, using the existing
                // keyword and type.
                loadSearchResults();
                return;
            case R.id.iv_edit /* 2131231356 */:
                enterEditMode();
                return;
            case R.id.iv_add /* 2131231357 */:
                this.moreMenuPopup.showAtLocation(this.rootLayout, 80, 0, 0);
                return;
            case R.id.iv_more /* 2131231358 */:
                this.sharePopup.showAtLocation(this.rootLayout, 80, 0, 0);
                return;
            case R.id.tv_edit_delete /* 2131231360 */:
                showDeleteDialog();
                return;
            case R.id.tv_download /* 2131231361 */:
                shareSelected();
                return;
            case R.id.tv_cancel /* 2131231362 */:
            	//取消
                exitEditMode();
                return;
            case R.id.btn_news_title /* 2131231369 */:
                finish();
                return;
            case R.id.iv_right_button2 /* 2131231371 */:
                // Opens TransmissionActivity with extra "tab" set to 0.
                Intent intent = new Intent(this, TransmissionActivity.class);
                intent.putExtra("tab", 0);
                startActivity(intent);
                return;
            case R.id.cb_select_all /* 2131231372 */:
                toggleSelectAll();
                return;
            case R.id.delete_ok_btn /* 2131231522 */:
            	//弹框 确定删除 文档
                deleteSelected();
                return;
            case R.id.delete_cancel_btn /* 2131231523 */:
            	//弹框 取消删除 文档
                cancelDeleteDialog();
                return;
            case R.id.btn_share_wechat /* 2131231545 */:
                // The type chosen here takes effect only when the search bar was hidden; see
                // showSearchInput.
                showSearchInput(2);
                return;
            case R.id.btn_share_qq /* 2131231546 */:
                showSearchInput(1);
                return;
            case R.id.btn_rename /* 2131231547 */:
                // The integer given here becomes pendingAction once a reload starts.
                startActionOnSelected(2);
                return;
            case R.id.btn_move /* 2131231548 */:
                startActionOnSelected(1);
                return;
            case R.id.btn_delete /* 2131231549 */:
                startActionOnSelected(3);
                return;
            default:
                return;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views before popups, whose buttons share the same onClick, then the
        // receiver, and initData last, because it starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        initViews();
        initPopups();
        registerRefreshReceiver();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, so the activity is not kept as a
        // broadcast target after it is destroyed.
        unregisterReceiver(this.refreshReceiver);
    }
}
