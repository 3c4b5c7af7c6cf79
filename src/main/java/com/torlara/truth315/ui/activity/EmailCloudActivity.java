/*
 * Shows a paged list of cloud files with search, sort, multi-select edit mode and a link to the
 * transfer screen. onCreate binds the views, builds the sort and search popups, registers a
 * "refresh" broadcast receiver, then posts stateLoading and starts the first page load. Pages come
 * from FilePageTask or QueryPageCountTask, which get mainHandler to report back, and requestType
 * decides which of the two a reload uses. fileList is the list behind fileAdapter, and deletes,
 * appends and edit-mode changes all go through it. Edit mode hides the search box and list
 * container and stores the search box's visibility in searchWasShown so that leaving edit mode can
 * restore it.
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
 *  云端文件列表界面.
 */

@SuppressLint("HandlerLeak") 
public class EmailCloudActivity extends BaseActivity {
    /**
     * Message codes for mainHandler: this class posts stateLoading before the first load and
     * stateDone after fileList changes.
     */
    private final int stateIdle = 0;
    private final int stateLoading = 1;
    private final int stateDone = 2;
    private final int stateFailed = 3;
    private final int stateCancelled = 4;
    private final int stateDeleted = 5;

    private TextView titleText;
    private ImageView backButton;
    private ImageView transferButton;
    private FrameLayout searchContainer;
    View searchOverlay;
    private ImageView uploadEntryButton;
    private ImageView editModeButton;
    private ImageView sortEntryButton;
    private EditText searchInput;
    ImageView clearSearchButton;
    private Button searchButton;
    private Button refreshButton;
    private RelativeLayout listContainer;
    PullToRefresh refreshLayout;
    EmailFileAdapter fileAdapter;
    TextView emptyText;
    private PopupWindow uploadPopup;
    private PopupWindow sortPopup;
    private PopupWindow confirmPopup;

    private View uploadPopupView;
    private View sortPopupView;
    private View confirmPopupView;

    //暂时只用两种
    private Button searchFirstButton, searchSecondButton;
    private Button sortPopupFirstButton, sortPopupSecondButton, sortPopupThirdButton;
    private Button confirmButton, cancelButton; // 确认窗口的两个Button
    LinearLayout bottomBar;
    boolean editMode;
    // 一旦进入编辑模式，需要记录之前是否显示搜索框，退出时再恢复
    private boolean searchWasShown;

    private LinearLayout editBottomBar;
    private TextView deleteButton;
    private TextView downloadButton;
    private TextView cancelEditButton;
    CheckBox selectAllCheckBox;
    /**
     * Raw-typed list of CloudFile entries shared by fileAdapter, the background tasks and
     * onActivityResult, which replaces entries in it by position.
     */
    ArrayList fileList = new ArrayList();

    // 查询任务使用的过滤参数
    String filterCode = "1010";

    int pageCounter = 0;
    int pageIndex = 0;
    boolean hasMore = true;   //是否有更多数据可以加载
    int requestType = 0; // 0为直接查询，其他为按搜索方式查询
    /**
     * Set only in loadWithMenuChoice, and only when the list is not empty.
     */
    int menuChoice = 0; // 排序菜单的选择
    String keyword = ""; // 搜索条件
    CloudFileDao cloudStore;
    MyApplication app;
    private RefreshBroadcastReceiver refreshReceiver;

    /**
     * Looks up every view, sends most clicks to onClick, and attaches the scroll, pull-to-refresh
     * and text-change listeners, each built with this activity. It must run after setContentView,
     * because findViewById searches the inflated layout.
     */
    private void initViews() {
        editMode = false;
        // 初始化时，搜索框默认不显示
        searchWasShown = false;
        backButton = (ImageView) findViewById(R.id.cloud_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.cloud_title);
        titleText.setText(R.string.cloud_file_list);
        transferButton = (ImageView) findViewById(R.id.cloud_transfer);
        transferButton.setVisibility(View.VISIBLE);
        transferButton.setOnClickListener(this);
        searchContainer = (FrameLayout) findViewById(R.id.cloud_search_container);
        searchInput = (EditText) findViewById(R.id.cloud_search_input);
        searchInput.addTextChangedListener(new EmailCloudSearchWatcher(this));
        clearSearchButton = (ImageView) findViewById(R.id.cloud_clear_input);
        searchButton = (Button) findViewById(R.id.cloud_search_btn);
        refreshButton = (Button) findViewById(R.id.btn_cloud_refresh);
        refreshLayout = (PullToRefresh) findViewById(R.id.cloud_pull_list);
        searchOverlay = findViewById(R.id.cloud_search_overlay);
        emptyText = (TextView) findViewById(R.id.cloud_file_tv);
        bottomBar = (LinearLayout) findViewById(R.id.ll_cloud_bottom);
        listContainer = (RelativeLayout) findViewById(R.id.cloud_list_container);
        uploadEntryButton = (ImageView) findViewById(R.id.cloud_upload_entry);
        editModeButton = (ImageView) findViewById(R.id.cloud_edit_entry);
        sortEntryButton = (ImageView) findViewById(R.id.cloud_sort_entry);
        uploadEntryButton.setOnClickListener(this);
        editModeButton.setOnClickListener(this);
        sortEntryButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        refreshButton.setVisibility(View.VISIBLE);
        selectAllCheckBox = (CheckBox) findViewById(R.id.cloud_select_all);
        editBottomBar = (LinearLayout) findViewById(R.id.cloud_edit_bottom);
        deleteButton = (TextView) findViewById(R.id.cloud_edit_delete);
        downloadButton = (TextView) findViewById(R.id.cloud_edit_upload);
        cancelEditButton = (TextView) findViewById(R.id.cloud_cancel_edit);
        // The button with id cloud_edit_upload gets a fixed label here, and onClick sends that id
        // to downloadSelected.
        downloadButton.setText("\u4e0b\u8f7d");
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        cancelEditButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        refreshLayout.setOnScrollListener(new CloudScrollListener(this));
        refreshLayout.setonRefreshListener(new EmailCloudRefreshListener(this));
    }

    /**
     * 显示搜索框并弹出键盘
     */
    private void showSearchBox(int type) {
        // The search buttons are in the upload popup, so it is closed before the search box opens.
        if (uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
        }
        // Runs only when the box is hidden. If the box is already open, requestType keeps its
        // earlier value even if the other search mode is picked.
        if (searchContainer.getVisibility() != View.VISIBLE) {
            searchContainer.setVisibility(View.VISIBLE);
            searchOverlay.setVisibility(View.VISIBLE);
            requestType = type;
            searchInput.setFocusable(true);
            searchInput.requestFocus();
            // ShowKeyboardTask runs 200 ms later, after the input has been shown and given focus.
            Handler handler = new Handler();
            handler.postDelayed(new ShowKeyboardTask(this), 200);
        }
    }

    /**
     * 删除文件后刷新列表
     */
    void deleteFile(CloudFile file) {
        // The download record goes first, then the list entry (fileList.remove matches by equals),
        // then whatever is on disk.
        TransferLauncher.deleteDownload(this, file);
        fileList.remove(file);
        // With no local path there is nothing on disk to remove. Otherwise the finished file is
        // deleted, or, if it does not exist, its ".temp" partial file.
        if (file.getLocalPath() != null) {
            File localFile = new File(file.getLocalPath());
            if (localFile.exists()) {
                localFile.delete();
            } else { // 未完成的文件带 .temp 后缀
                File tempFile = new File(file.getLocalPath() + ".temp");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
        // stateDone tells the handler to redraw from the now-shorter list.
        mainHandler.sendEmptyMessage(stateDone);
    }

    void addFilesInBackground(ArrayList newFiles) {
        // Starts DeleteFilesTask on a new thread with the given list and returns without waiting.
        new Thread(new DeleteFilesTask(this, newFiles)).start();
    }

    /**
     * Both handlers are created when the activity object is built, so mainHandler is ready before
     * initData posts to it.
     */
    public Handler mainHandler = new EmailCloudUpdateHandler(this);
    public Handler resultHandler = new EmailCloudNoticeHandler(this);

    /**
     * Adds a loaded page to the end of the list, posts stateDone, and sets hasMore back to true so
     * more pages may be requested.
     */
    void appendFiles(List files) {
        this.fileList.addAll(files);
        mainHandler.sendEmptyMessage(stateDone);
        this.hasMore = true;
    }

    /**
     * Both popups are built once and reused. The sort popup's three buttons and the upload popup's
     * two search buttons all send their clicks to onClick.
     */
    private void initPopups() {
        // 第二个popup
        sortPopupView = getLayoutInflater().inflate(R.layout.evidence_popup, null);
        sortPopupFirstButton = (Button) sortPopupView.findViewById(R.id.evidence_popup_first);
        sortPopupSecondButton = (Button) sortPopupView.findViewById(R.id.evidence_popup_second);
        sortPopupThirdButton = (Button) sortPopupView.findViewById(R.id.evidence_popup_third);
        sortPopupFirstButton.setOnClickListener(this);
        sortPopupSecondButton.setOnClickListener(this);
        sortPopupThirdButton.setOnClickListener(this);
        sortPopup = CommonUtils.createPopupWindow(this, sortPopupView);

        // 第一个popup
        uploadPopupView = getLayoutInflater().inflate(R.layout.cloud_upload_popup, null);
        searchFirstButton = (Button) uploadPopupView.findViewById(R.id.cloud_upload_first);
        searchSecondButton = (Button) uploadPopupView.findViewById(R.id.cloud_upload_second);
        searchFirstButton.setOnClickListener(this);
        searchSecondButton.setOnClickListener(this);
        uploadPopup = CommonUtils.createPopupWindow(this, uploadPopupView);
    }

    /**
     * 按菜单选择重新加载列表
     */
    private void loadWithMenuChoice(int type) {
        // The sort popup closes whether or not a reload follows.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        // On an empty list the choice is ignored: menuChoice stays as it was and nothing reloads.
        // Example: with 5 files, requestType 2 and the second button, menuChoice becomes 1 and
        // loadSearchResult runs with the current keyword.
        if (fileList.size() > 0) {
            menuChoice = type;
            if (requestType == 0) {
                loadFirstPage();
            } else {
                loadSearchResult();
            }
        }
    }

    /**
     * 注册刷新广播
     */
    private void registerRefreshReceiver() {
        // Listens for the "refresh" action. onDestroy unregisters this same receiver, so one
        // activity instance holds one registration.
        refreshReceiver = new RefreshBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        registerReceiver(refreshReceiver, filter);
    }

    private void initData() {
        // cloudStore and app are set before the first load starts.
        cloudStore = CloudFileDao.getInstance(getApplicationContext());
        app = (MyApplication) getApplication();
        mainHandler.sendEmptyMessage(stateLoading);
        loadFileList();
    }

    private void loadFileList() {
        loadFirstPage();
    }

    /**
     * Checks indices 0 to fileList.size()-1 and stops at the first unchecked entry. Example:
     * states [true, false, true] give false at index 1. An empty list gives true.
     */
    final boolean isAllSelected() {
        boolean isAll = true;
        for (int i = 0; i < fileList.size(); i++) {
            if (fileAdapter.getCheckedStates().get(i)) {
                isAll = true;
            } else {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    /**
     * Undoes enterEditMode: the transfer button comes back, the search box visibility saved in
     * searchWasShown is restored, the list container slides in, and all checks are cleared. If the
     * list is empty, the empty hint replaces the list.
     */
    private void exitEditMode() {
        transferButton.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        if (this.searchWasShown) {
            searchContainer.setVisibility(View.VISIBLE);
        } else {
            searchContainer.setVisibility(View.GONE);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_bottom_in);
        listContainer.startAnimation(animation);
        listContainer.setVisibility(View.VISIBLE);
        editBottomBar.setVisibility(View.GONE);
        editMode = false;
        fileAdapter.clearChecked();
        selectAllCheckBox.setChecked(false);
        if (fileList.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(R.string.cloud_empty_hint);
            emptyText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    // 显示进度框后加载文件列表
    private void loadFirstPage() {
        // Shows the processing dialog and then runs FilePageTask, which reports back through
        // mainHandler.
        ProgressDialogUtil.showProcessingDialog(this);
        new FilePageTask(this, mainHandler, this.filterCode).execute();
    }

    /**
     * Runs the same task as loadFirstPage but without the processing dialog.
     */
    final void reloadFileList() {
        new FilePageTask(this, mainHandler, this.filterCode).execute();
    }

    private void loadSearchResult() {
        ProgressDialogUtil.showProcessingDialog(this);
        // Sends the current requestType, keyword and filterCode along with two fixed string
        // arguments. Results come back through mainHandler.
        new QueryPageCountTask(this, mainHandler, this.requestType, this.keyword, "00000000000000", "00000000000000", this.filterCode).execute();
    }

    /**
     * Runs the same query as loadSearchResult but without the processing dialog.
     */
    final void reloadSearchResult() {
        new QueryPageCountTask(this, mainHandler, this.requestType, this.keyword, "00000000000000", "00000000000000", this.filterCode).execute();
    }



    /**
     * The checkbox has already changed state when the click arrives, so its new state decides:
     * checked selects every row, unchecked clears them all. The setChecked calls apply the same
     * state again.
     */
    private void toggleSelectAll() {
        if (this.selectAllCheckBox.isChecked()) {
            this.fileAdapter.checkAll();
            selectAllCheckBox.setChecked(true);
            fileAdapter.notifyDataSetChanged();
        } else {
            this.fileAdapter.clearChecked();
            selectAllCheckBox.setChecked(false);
            fileAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Saves whether the search box was visible before hiding it, then swaps the list container for
     * the edit bottom bar and clears any earlier selection. If the list is empty, the empty hint
     * replaces the list.
     */
    private void enterEditMode() {
        transferButton.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        if (searchContainer.getVisibility() == View.VISIBLE) {
            this.searchWasShown = true;
        } else {
            this.searchWasShown = false;
        }
        searchContainer.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_bottom_out);
        listContainer.startAnimation(animation);
        listContainer.setVisibility(View.GONE);
        editBottomBar.setVisibility(View.VISIBLE);
        editMode = true;
        fileAdapter.clearChecked();
        if (fileList.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(R.string.cloud_empty_hint);
            emptyText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Makes a new view and popup on every call, so confirmPopup always points to the most recent
     * one, which is the one confirmDelete and cancelDelete close.
     */
    private void showConfirmPopup() {
        confirmPopupView = getLayoutInflater().inflate(R.layout.confirm_popup, null);
        confirmButton = (Button) confirmPopupView.findViewById(R.id.btn_confirm_confirm);
        cancelButton = (Button) confirmPopupView.findViewById(R.id.btn_confirm_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmPopup = CommonUtils.createPopupWindow(this, confirmPopupView);
        confirmPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
    }

    private void confirmDelete() {
        // Starts SelectedDownloadTask on a new thread and closes the popup at once without waiting
        // for the task.
        new Thread(new SelectedDownloadTask(this)).start();
        confirmPopup.dismiss();
    }

    private void cancelDelete() {
        confirmPopup.dismiss();
    }

    private void downloadSelected() {
        // Starts DownloadStatusTask on a new thread and returns at once.
        new Thread(new DownloadStatusTask(this)).start();
    }

    /**
     * 一些收尾操作
     */
    private void resetSearch() {
        // The plain first-page load starts first. Then the search state is reset: type 0, page 0,
        // empty keyword, box and overlay hidden, keyboard closed.
        loadFirstPage();
        requestType = 0;
        pageIndex = 0;
        searchContainer.setVisibility(View.GONE);
        this.searchOverlay.setVisibility(View.GONE);
        this.keyword = "";
        searchInput.setText(keyword);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 返回结果时更新对应位置的文件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 100 with RESULT_OK. The returned CloudFile replaces the entry
        // at the returned "position" index, and the adapter redraws.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            CloudFile file = (CloudFile) data.getSerializableExtra("file");
            fileList.set(position, file);
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_back:
                this.finish();
                break;
            case R.id.cloud_clear_input:
                this.keyword = "";
                searchInput.setText(this.keyword);
                this.clearSearchButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.cloud_search_btn:
                // 还原搜索模式
                resetSearch();
                break;
            case R.id.btn_cloud_refresh:
                // Runs the search query with whatever requestType and keyword are current,
                // including requestType 0.
                loadSearchResult();
                break;
            case R.id.cloud_edit_entry:
                enterEditMode();
                break;
            case R.id.cloud_sort_entry:
                sortPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.cloud_upload_entry:
                uploadPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
                break;
            // Sort buttons map as first to 2, second to 1, third to 3.
            case R.id.evidence_popup_first:
                loadWithMenuChoice(2);
                break;
            case R.id.evidence_popup_second:
                loadWithMenuChoice(1);
                break;
            case R.id.evidence_popup_third:
                loadWithMenuChoice(3);
                break;
            // Upload popup buttons open the search box as type 2 (first) or type 1 (second).
            case R.id.cloud_upload_first:
                showSearchBox(2);
                break;
            case R.id.cloud_upload_second:
                showSearchBox(1);
                break;
            case R.id.cloud_edit_delete:
                showConfirmPopup();
                break;
            case R.id.btn_confirm_confirm:
                confirmDelete();
                break;
            case R.id.btn_confirm_cancel:
                cancelDelete();
                break;
            case R.id.cloud_edit_upload:
                downloadSelected();
                break;
            case R.id.cloud_cancel_edit:
                exitEditMode();
                break;
            case R.id.cloud_select_all:
                toggleSelectAll();
                break;

            case R.id.cloud_transfer: {
                // Opens TransmissionActivity with the "tab" extra set to 0.
                Intent intent = new Intent(this, TransmissionActivity.class);
                intent.putExtra("tab", 0);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first because initPopups and the later calls use them. The receiver is
        // registered before the first load starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_cloud);
        initViews();
        initPopups();
        registerRefreshReceiver();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that registerRefreshReceiver added in onCreate.
        unregisterReceiver(refreshReceiver);
    }
}
