/*
 * Shows the cloud files of the folder held in currentFolderId in a pull-to-refresh list, with
 * keyword search, sorting, an edit mode with multi-selection, and a confirmed delete. Pages come
 * from FilePageTask for the plain list or QueryPageCountTask for search, both given mainHandler.
 * actionCode picks the task: 0 is the plain list, and 1 or 2 is a search mode chosen from the
 * menu. addFiles appends to fileList and deleteFile removes from it, and each then sends message 2
 * to mainHandler. onCreate builds the views, popups and a "refresh" receiver before the first
 * load, and onDestroy unregisters the receiver.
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

/**
 * The lint suppression covers the two Handler fields created at construction.
 */
@SuppressLint("HandlerLeak")
public class FileUploadCloudActivity extends BaseActivity {

    /**
     * 云端文件的数据库操作对象
     */
    CloudFileDao cloudDatabase;
    MyApplication app;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private RefreshDataReceiver refreshReceiver;

    /**
     * sortPopup and menuPopup are built once in initPopups, while confirmPopup is rebuilt on each
     * showMoreMenu call.
     */
    private PopupWindow sortPopup;
    private View sortPopupView;
    private Button sortByNameButton;
    private Button sortByTimeButton;
    private Button sortBySizeButton;
    private PopupWindow menuPopup;
    private View menuPopupView;
    private Button menuItemOneButton;
    private Button menuItemTwoButton;
    private View confirmPopupView;
    private Button confirmOkButton;
    private Button confirmCancelButton;
    private PopupWindow confirmPopup;

    /**
     * True only between enterEditMode and exitEditMode.
     */
    boolean editMode;
    /**
     * Captured by enterEditMode before it hides the search bar, so exitEditMode can put the bar
     * back as it was.
     */
    private boolean searchWasShown;

    private ImageView backButton;
    private TextView titleView;
    private ImageView transmissionButton;
    CheckBox selectAllCheckBox;
    TextView emptyView;
    LinearLayout bottomBar;
    private FrameLayout searchLayout;
    private EditText searchInput;
    ImageView clearButton;
    private Button cancelButton;
    private Button searchButton;
    View searchPanel;
    private RelativeLayout editBar;
    private ImageView uploadButton;
    private ImageView deleteButton;
    private ImageView moreButton;
    PullToRefresh pullToRefresh;
    private LinearLayout editBottomBar;
    private TextView downloadTextView;
    private TextView downloadButtonView;
    private TextView moveTextView;

    FileUploadCloudAdapter adapter;

    /**
     * 文件集合
     */
    ArrayList fileList = new ArrayList();
    /**
     * Passed unchanged as the folder id to every page and search task.
     */
    String currentFolderId = "1007";

    int pageIndex = 0;
    /**
     * Reset to 0 when the search is cancelled.
     */
    int searchPageIndex = 0;
    /**
     * Set back to true each time addFiles appends items.
     */
    boolean hasMore = true;
    /**
     * 模糊查询和普通查询的code
     */
    int actionCode = 0;

    /**
     * Holds the sort code chosen in doSortAction: 2 by name, 1 by time, 3 by size.
     */
    int pendingPosition = 0;

    /**
     * Cleared by the clear and cancel actions, and passed to QueryPageCountTask.
     */
    String searchKeyword = "";

    /**
     * codeOne is sent once in loadInitialData and codeTwo after deleteFile.
     */
    private final int codeZero = 0;
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;

    /**
     * Both handlers are created at construction, before onCreate, so they exist before any task is
     * started.
     */
    public Handler mainHandler = new CloudFileHandler(
            FileUploadCloudActivity.this);

    public Handler editHandler = new CloudStatusHandler(
            FileUploadCloudActivity.this);

    /**
     * 在oncreate中加载view
     */
    private void initViews() {
        // The screen opens outside edit mode, with no search bar state remembered.
        editMode = false;
        searchWasShown = false;

        backButton = (ImageView) this.findViewById(R.id.transmission_main_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.transmission_main_title);
        titleView.setText(R.string.upload_cloud_title);
        transmissionButton = (ImageView) this
                .findViewById(R.id.transmission_main_list);
        transmissionButton.setVisibility(View.VISIBLE);
        transmissionButton.setOnClickListener(this);
        searchLayout = (FrameLayout) this
                .findViewById(R.id.file_upload_search_layout);
        searchInput = (EditText) this
                .findViewById(R.id.file_upload_search_input);
        // Typing goes to the search watcher, which holds this activity.
        searchInput.addTextChangedListener(new FileUploadCloudSearchWatcher(this));
        clearButton = (ImageView) this
                .findViewById(R.id.file_upload_clear_button);
        cancelButton = (Button) this
                .findViewById(R.id.file_upload_cancel_search_button);
        searchButton = (Button) this.findViewById(R.id.file_upload_search_btn);
        pullToRefresh = (PullToRefresh) this.findViewById(R.id.file_upload_plv);
        searchPanel = this.findViewById(R.id.file_upload_transparent_layout);
        emptyView = (TextView) this.findViewById(R.id.file_upload_empty_view);
        bottomBar = (LinearLayout) this
                .findViewById(R.id.file_upload_bottom_bar);
        editBar = (RelativeLayout) this.findViewById(R.id.upload_edit_layout);
        uploadButton = (ImageView) this
                .findViewById(R.id.upload_file_to_cloud_img);
        deleteButton = (ImageView) this.findViewById(R.id.delete_img);
        moreButton = (ImageView) this
                .findViewById(R.id.more_operatior_cloud_img);
        uploadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);
        selectAllCheckBox = (CheckBox) this
                .findViewById(R.id.file_upload_select_all);
        editBottomBar = (LinearLayout) this
                .findViewById(R.id.file_upload_edit_bottom_bar);
        downloadTextView = (TextView) this
                .findViewById(R.id.file_upload_download_text);
        downloadButtonView = (TextView) this
                .findViewById(R.id.file_upload_download_button);
        moveTextView = (TextView) this
                .findViewById(R.id.file_upload_move_button);

        downloadButtonView.setText("下载");

        downloadTextView.setOnClickListener(this);
        downloadButtonView.setOnClickListener(this);
        moveTextView.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        // Scrolling and pull-to-refresh go to listener objects built with this activity.
        pullToRefresh.setOnScrollListener(new FileUploadScrollListener(this));
        pullToRefresh.setonRefreshListener(new CloudRefreshListener(this));
    }

    /**
     * 显示搜索栏
     *
     * @param actionCode
     */
    private void showSearch(int actionCode) {
        // The menu popup is dismissed first because its two items are what call this method.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        // actionCode changes only while the bar is hidden, so a second call while it is open keeps
        // the current mode. Example: item one sets 2, and picking item two with the bar still open
        // leaves 2.
        if (searchLayout.getVisibility() != View.VISIBLE) {
            searchLayout.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
            this.actionCode = actionCode;
            searchInput.setFocusable(true);
            searchInput.requestFocus();
            // ShowInputMethodTask opens the keyboard 200 ms later, after the field has requested
            // focus.
            new Handler().postDelayed(new ShowInputMethodTask(this), 200);
        }
    }

    /**
     * 删除文件
     *
     * @param file
     */
    void deleteFile(CloudFile file) {
        // The transfer record is dropped first, then the entry is removed from fileList by equals,
        // and then the local copies are deleted.
        TransferLauncher.deleteDownload(FileUploadCloudActivity.this, file);
        fileList.remove(file);
        // Both the local file and its companion at localPath + ".temp" are deleted when present. A
        // null local path skips both.
        if (file.getLocalPath() != null) {
            File localFile = new File(file.getLocalPath());
            if (localFile.exists()) {
                localFile.delete();
            }
        }
        if (file.getLocalPath() != null) {
            File localFile = new File(file.getLocalPath() + ".temp");
            if (localFile.exists()) {
                localFile.delete();
            }
        }
        // Message 2 is the same value addFiles sends after changing fileList.
        mainHandler.sendEmptyMessage(codeTwo);
    }

    /**
     * 删除列表文件
     *
     * @param fileList
     */
    void uploadFiles(ArrayList fileList) {
        // The parameter shadows the fileList field, so CloudDeleteTask gets the caller's list and
        // runs on a new thread.
        new Thread(new CloudDeleteTask(FileUploadCloudActivity.this, fileList))
                .start();
    }

    void addFiles(List items) {
        // New items go after the existing ones. Message 2 is sent, and then hasMore is set.
        fileList.addAll(items);
        mainHandler.sendEmptyMessage(2);
        hasMore = true;
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopups() {
        // Each popup view is inflated without a parent and passed to
        // CommonUtils.createPopupWindow. Its buttons all share onClick.
        sortPopupView = getLayoutInflater().inflate(R.layout.sort_popup_menu,
                null);
        sortByNameButton = (Button) sortPopupView
                .findViewById(R.id.transmission_sort_name);
        sortByTimeButton = (Button) sortPopupView
                .findViewById(R.id.transmission_sort_time);
        sortBySizeButton = (Button) sortPopupView
                .findViewById(R.id.transmission_sort_size);

        sortByNameButton.setOnClickListener(this);
        sortByTimeButton.setOnClickListener(this);
        sortBySizeButton.setOnClickListener(this);
        sortPopup = CommonUtils.createPopupWindow(
                FileUploadCloudActivity.this, sortPopupView);

        menuPopupView = getLayoutInflater().inflate(R.layout.all_popup_menu,
                null);
        menuItemOneButton = (Button) menuPopupView
                .findViewById(R.id.file_upload_menu_item_one);
        menuItemTwoButton = (Button) menuPopupView
                .findViewById(R.id.file_upload_menu_item_two);
        menuItemOneButton.setOnClickListener(this);
        menuItemTwoButton.setOnClickListener(this);
        menuPopup = CommonUtils.createPopupWindow(
                FileUploadCloudActivity.this, menuPopupView);
    }

    private void doSortAction(int actionCode) {
        // The sort popup is dismissed whether or not a reload follows.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        // An empty list skips the reload and leaves pendingPosition unchanged. Example: sort by
        // time with items loaded stores 1 and then reloads, using FilePageTask when
        // this.actionCode is 0 and QueryPageCountTask otherwise.
        if (fileList.size() > 0) {
            pendingPosition = actionCode;
            // this.actionCode is the field, while the parameter with the same name is the sort
            // code.
            if (this.actionCode == 0) {
                loadFileList();
            } else {
                loadSearchResults();
            }
        }
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens only for the "refresh" action.
        intentFilter.addAction("refresh");
        registerReceiver(refreshReceiver, intentFilter);
    }

    private void loadInitialData() {
        // The dao and app are set before message 1 is sent and the first page is requested.
        cloudDatabase = CloudFileDao
                .getInstance(getApplicationContext());
        app = (MyApplication) this.getApplication();
        mainHandler.sendEmptyMessage(codeOne);
        refreshList();
    }

    private void refreshList() {
        loadFileList();
    }

    /**
     * 是否选择所有
     *
     * @return boolean
     */
    final boolean isAllSelected() {
        // Returns false at the first index whose selection flag is false, so every position below
        // fileList.size() must be selected. An empty list returns true.
        boolean flag = false;
        for (int i = 0; i < fileList.size(); i++) {
            if (adapter.getSelectedItems().get(i) == false) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    /**
     * 取消编辑模式
     */
    private void exitEditMode() {
        // Reverses enterEditMode: the transmission button returns, select-all hides, and the
        // search bar comes back only if searchWasShown is true.
        transmissionButton.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        if (searchWasShown) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
        // The edit bar slides back in with the up animation while the edit bottom bar hides.
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.edit_bottom_bar_up);
        editBar.startAnimation(animation);
        editBar.setVisibility(View.VISIBLE);
        editBottomBar.setVisibility(View.GONE);
        editMode = false;
        // Selection is cleared and the select-all box unchecked, so the next edit session starts
        // empty.
        adapter.clearSelection();
        selectAllCheckBox.setChecked(false);
        // Shows either the list or the empty-upload message, depending on whether fileList has
        // entries.
        if (fileList.size() > 0) {
            pullToRefresh.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(R.string.empty_view_cloud_upload_message);
            emptyView.setVisibility(View.VISIBLE);
            pullToRefresh.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载文件列表
     */
    private void loadFileList() {
        // Shows the processing dialog and then requests the current folder's page through
        // mainHandler; reloadFiles does the same without the dialog.
        ProgressDialogUtil.showProcessingDialog(this);
        FilePageTask filePageTask = new FilePageTask(
                this, mainHandler,
                currentFolderId);
        filePageTask.execute();
    }

    final void reloadFiles() {
        FilePageTask filePageTask = new FilePageTask(
                this, mainHandler,
                currentFolderId);
        filePageTask.execute();
    }

    /**
     * 加载文件
     */
    private void loadSearchResults() {
        ProgressDialogUtil.showProcessingDialog(this);
        // Passes actionCode, searchKeyword and currentFolderId, plus two fixed string arguments;
        // reloadSearchResults does the same without the dialog.
        QueryPageCountTask queryPageCountTask = new QueryPageCountTask(
                this, mainHandler,
                actionCode, searchKeyword, "00000000000000", "00000000000000",
                currentFolderId);
        queryPageCountTask.execute();
    }

    final void reloadSearchResults() {
        QueryPageCountTask queryPageCountTask = new QueryPageCountTask(
                this, mainHandler,
                actionCode, searchKeyword, "00000000000000", "00000000000000",
                currentFolderId);
        queryPageCountTask.execute();
    }

    /**
     * 全选或取消全选
     */
    private void toggleSelectAll() {
        // The CheckBox has already toggled when its click listener runs, so isChecked reports the
        // new state: checked selects every item, and unchecked clears all.
        if (selectAllCheckBox.isChecked()) {
            adapter.selectAll();
            selectAllCheckBox.setChecked(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.clearSelection();
            selectAllCheckBox.setChecked(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        transmissionButton.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        // The search bar state is read before the bar is hidden. Doing these steps in the other
        // order would always record false.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchWasShown = true;
        } else {
            searchWasShown = false;
        }
        searchLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.edit_bottom_bar_down);
        // The edit bar slides out with the down animation and the edit bottom bar takes its place.
        editBar.startAnimation(animation);
        editBar.setVisibility(View.GONE);
        editBottomBar.setVisibility(View.VISIBLE);
        editMode = true;
        // Selection always starts empty when entering edit mode.
        adapter.clearSelection();
        if (fileList.size() > 0) {
            pullToRefresh.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(R.string.empty_view_cloud_upload_message);
            emptyView.setVisibility(View.VISIBLE);
            pullToRefresh.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void showMoreMenu() {
        // A new confirm view and popup are created on every call, replacing the reference that
        // confirmAction and cancelConfirm dismiss.
        confirmPopupView = getLayoutInflater().inflate(
                R.layout.confirm_popup_menu, null);
        confirmOkButton = (Button) confirmPopupView
                .findViewById(R.id.confirm_ok);
        confirmCancelButton = (Button) confirmPopupView
                .findViewById(R.id.confirm_cancel);
        confirmOkButton.setOnClickListener(this);
        confirmCancelButton.setOnClickListener(this);
        confirmPopup = CommonUtils.createPopupWindow(
                FileUploadCloudActivity.this, confirmPopupView);
        confirmPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
    }

    private void confirmAction() {
        // The selected-files task starts on a new thread before the popup is dismissed.
        new Thread(new FileUploadCloudDeleteSelectedTask(
                FileUploadCloudActivity.this)).start();
        confirmPopup.dismiss();
    }

    private void cancelConfirm() {
        confirmPopup.dismiss();
    }

    private void startDownload() {
        // Runs CloudUploadStatusTask on a new thread.
        new Thread(new CloudUploadStatusTask(FileUploadCloudActivity.this))
                .start();
    }

    private void resetSearch() {
        // The plain list is requested first; the search state then returns to page 0, mode 0 and
        // an empty keyword.
        loadFileList();
        searchPageIndex = 0;
        actionCode = 0;
        searchLayout.setVisibility(View.GONE);
        searchPanel.setVisibility(View.GONE);
        searchKeyword = "";
        // Setting the empty text also notifies the search watcher.
        searchInput.setText(searchKeyword);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 100 with RESULT_OK. The result must carry a valid "position" index,
        // because a missing one gives -1 and ArrayList.set throws. The "file" extra replaces the
        // entry at that index.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int pos = data.getIntExtra("position", -1);
            CloudFile tmp = (CloudFile) data.getSerializableExtra("file");
            fileList.set(pos, tmp);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // More opens the sort popup, upload opens the menu popup, delete enters edit mode, the
        // move button leaves it, the download text asks for confirmation, and the download button
        // starts the status task.
        switch (view.getId()) {
            case R.id.transmission_main_back:
                this.finish();
                break;
            case R.id.transmission_main_list:
                Intent intent = new Intent(this, TransmissionActivity.class);
                intent.putExtra("tab", 0);
                startActivity(intent);
                break;
            case R.id.file_upload_search_btn:
                loadSearchResults();
                break;
            case R.id.more_operatior_cloud_img:
                sortPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.file_upload_cancel_search_button:
                resetSearch();
                break;
            case R.id.file_upload_select_all:
                toggleSelectAll();
                break;
            case R.id.file_upload_clear_button:
                searchKeyword = "";
                searchInput.setText(searchKeyword);
                clearButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.upload_file_to_cloud_img:
                menuPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.delete_img:
                enterEditMode();
                break;
            case R.id.file_upload_move_button:
                exitEditMode();
                break;
            case R.id.file_upload_download_text:
                showMoreMenu();
                break;
            case R.id.file_upload_download_button:
                startDownload();
                break;
            // Menu item one opens search in mode 2 and item two in mode 1.
            case R.id.file_upload_menu_item_one:
                showSearch(2);
                break;
            case R.id.file_upload_menu_item_two:
                showSearch(1);
                break;
            // Sort codes are name 2, time 1 and size 3.
            case R.id.transmission_sort_name:
                doSortAction(2);
                break;
            case R.id.transmission_sort_time:
                doSortAction(1);
                break;
            case R.id.transmission_sort_size:
                doSortAction(3);
                break;
            case R.id.confirm_ok:
                confirmAction();
                break;
            case R.id.confirm_cancel:
                cancelConfirm();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and popups are set up first, then the receiver is registered, and loadInitialData
        // runs last to start the first request.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.file_upload_cloud_activity);
        this.initViews();
        this.initPopups();
        this.registerRefreshReceiver();
        this.loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; without this, the registration would
        // outlive the activity.
        unregisterReceiver(refreshReceiver);
    }

}
