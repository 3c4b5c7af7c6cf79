/*
 * Shows one folder type ("1006") of cloud files as a pull-to-refresh list, with search, three list
 * options, a multi-select edit mode and two batch actions. onCreate binds the views, builds the
 * two menu popups, registers a "refresh" broadcast receiver and then starts the first
 * FilePageTask. Each list query runs in the background and reports back through uiHandler. Which
 * query a reload runs depends on requestType: 0 runs the full folder listing, and any other value
 * runs a keyword search with searchKeyword. Edit mode swaps the header for an edit bar and
 * remembers whether the search bar was open, so it can be restored on exit.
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
 * Suppresses the lint warning about Handler subclasses; both handler fields below are built with a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class PCVideoCloudActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ImageView transferButton;
    private FrameLayout searchContainer;
    private EditText searchInput;
    ImageView clearSearchButton;
    private Button resetButton;
    private Button loadButton;
    PullToRefresh refreshLayout;
    TextView emptyView;
    private TextView uploadView;
    private TextView downloadView;
    private TextView cancelView;
    LinearLayout anchorLayout;
    private RelativeLayout mainLayout;
    private ImageView menuIconOne;
    private ImageView editIcon;
    private ImageView moreIcon;
    CheckBox selectAllCheckBox;
    private LinearLayout editBar;
    private View optionsView;
    private PopupWindow optionsPopup;
    private Button firstOptionButton;
    private Button secondOptionButton;
    private Button thirdOptionButton;
    private View actionView;
    private PopupWindow actionPopup;
    private Button actionButtonOne;
    private Button actionButtonTwo;
    private View confirmView;
    private PopupWindow confirmPopup;
    private Button confirmButton;
    private Button cancelButton;
    View searchPanel;
    VideoListAdapter adapter;
    ArrayList files = new ArrayList();
    MyApplication app;
    /**
     * Folder type passed to every FilePageTask and QueryPageCountTask this screen starts.
     */
    String folderType = "1006";
    int pageIndex = 0;
    /**
     * Reset to 0 by resetSearch.
     */
    int listOffset = 0;
    /**
     * Set back to true by addMoreFileRows once a further page has been appended.
     */
    boolean canLoadMore = true;
    /**
     * 0 means the plain folder listing; showSearchBar sets 1 or 2. loadWithOperation reads it to
     * decide which query to rerun.
     */
    int requestType = 0;
    /**
     * Written by loadWithOperation just before it reruns the current query.
     */
    int operationType = 0;
    boolean editMode;
    /**
     * Captured by enterEditMode so that exitEditMode can reopen the search bar if it was open
     * before.
     */
    private boolean searchWasVisible;
    /**
     * Keyword sent with each QueryPageCountTask; cleared by the clear button and by resetSearch.
     */
    String searchKeyword = "";
    com.torlara.truth315.database.CloudFileDao database;
    private PCVideoCloudRefreshReceiver refreshReceiver;
    private final int msgIdle = 0;
    private final int msgLoadStart = 1;
    /**
     * removeFileFromList and addMoreFileRows send the literal 2, which has the same value as this
     * constant.
     */
    private final int msgUpdateList = 2;
    private final int msgShowEmpty = 3;
    private final int msgHideLoading = 4;
    private final int msgDeleteDone = 5;
    public Handler uiHandler = new PCVideoCloudMessageHandler(this);
    public Handler mediaHandler = new PCVideoCloudStatusHandler(this);


    /**
     * Binds every view and routes clicks to onClick. It also sets up the search text watcher and
     * the list's scroll and refresh listeners. editMode and searchWasVisible start false, so the
     * first enterEditMode records the real state of the search bar.
     */
    private void initViews() {
        editMode = false;
        searchWasVisible = false;
        backButton = (ImageView) findViewById(R.id.title_back_iv);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_txt);
        titleView.setText(R.string.pc_live_img);
        transferButton = (ImageView) findViewById(R.id.title_menu_iv);
        transferButton.setVisibility(View.VISIBLE);
        transferButton.setOnClickListener(this);
        searchContainer = (FrameLayout) findViewById(R.id.search_layout);
        searchInput = (EditText) findViewById(R.id.file_search_input);

        searchInput.addTextChangedListener(new PCVideoCloudSearchWatcher(this));
        clearSearchButton = (ImageView) findViewById(R.id.file_search_input_cler);
        resetButton = (Button) findViewById(R.id.file_search_reset);
        loadButton = (Button) findViewById(R.id.file_search_btn);
        refreshLayout = (PullToRefresh) findViewById(R.id.pulltorefresh_list);
        searchPanel = findViewById(R.id.file_search_rl);
        emptyView = (TextView) findViewById(R.id.main_left_list_empty);
        anchorLayout = (LinearLayout) findViewById(R.id.layout_top);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        menuIconOne = (ImageView) findViewById(R.id.menu_one_iv);
        editIcon = (ImageView) findViewById(R.id.edit_iv);
        moreIcon = (ImageView) findViewById(R.id.more_iv);
        menuIconOne.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        loadButton.setVisibility(View.VISIBLE);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectall);
        editBar = (LinearLayout) findViewById(R.id.bg);
        uploadView = (TextView) findViewById(R.id.textdelete);
        downloadView = (TextView) findViewById(R.id.bianji);
        cancelView = (TextView) findViewById(R.id.textcancel);
        // Replaces this button's layout label with a literal string.
        downloadView.setText("下载");
        uploadView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        refreshLayout.setOnScrollListener(new PCVideoCloudLoadMoreListener(this));
        refreshLayout.setonRefreshListener(new PCVideoCloudRefreshListener(this));
    }

    /**
     * Opens the search bar for a search of the given type (onClick passes 2 or 1). The action
     * popup is dismissed first. The bar only opens and requestType only changes when the bar is
     * hidden (0 is View.VISIBLE). So if the bar is already open after type 2, choosing type 1
     * leaves requestType at 2.
     */
    private void showSearchBar(int type) {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }

        if (searchContainer.getVisibility() != 0) {
            searchContainer.setVisibility(0);
            searchPanel.setVisibility(0);
            requestType = type;
            searchInput.setFocusable(true);
            searchInput.requestFocus();
            // Posts the keyboard runnable 200 ms after the input has requested focus, on a Handler
            // created on the calling main thread.
            new Handler().postDelayed(new PCVideoCloudKeyboardRunnable(this), 200L);
        }
    }

    /**
     * First cancels the file's transfer through TransferLauncher and drops it from files. It then
     * deletes its local copy, or the ".temp" partial file when the copy is absent. For example,
     * for /sdcard/a.mp4 it tries /sdcard/a.mp4.temp. Message 2 then redraws the list. The file
     * deletion runs on the calling thread.
     */
    void removeFileFromList(CloudFile cloudFile) {
        TransferLauncher.deleteDownload(this, cloudFile);
        files.remove(cloudFile);
        if (cloudFile.getLocalPath() != null) {
            File file2 = new File(cloudFile.getLocalPath());
            if (file2.exists()) {
                file2.delete();
            } else {
                File file3 = new File(new StringBuilder(String.valueOf(cloudFile.getLocalPath())).append(".temp").toString());
                if (file3.exists()) {
                    file3.delete();
                }
            }
        }
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Runs the removal of the given files on a new background thread.
     */
    void removeFileFromDatas(ArrayList arrayList) {
        new Thread(new PCVideoCloudRemoveRunnable(this, arrayList)).start();
    }

    /**
     * Appends a further page of rows, asks uiHandler to redraw, and re-arms canLoadMore.
     */
    void addMoreFileRows(List list) {
        files.addAll(list);
        uiHandler.sendEmptyMessage(2);
        canLoadMore = true;
    }

    /**
     * Inflates the two menu popups once: one with three option buttons and one with two
     * search-type buttons. All of their buttons feed onClick.
     */
    private void initOptionsPopups() {
        optionsView = getLayoutInflater().inflate(R.layout.main_more, null);
        firstOptionButton = (Button) optionsView.findViewById(R.id.search_month);
        secondOptionButton = (Button) optionsView.findViewById(R.id.search_name);
        thirdOptionButton = (Button) optionsView.findViewById(R.id.search_year);
        firstOptionButton.setOnClickListener(this);
        secondOptionButton.setOnClickListener(this);
        thirdOptionButton.setOnClickListener(this);
        optionsPopup = CommonUtils.createPopupWindow(this, optionsView);
        actionView = getLayoutInflater().inflate(R.layout.main_menu_one, null);
        actionButtonOne = (Button) actionView.findViewById(R.id.search_namell);
        actionButtonTwo = (Button) actionView.findViewById(R.id.search_timell);
        actionButtonOne.setOnClickListener(this);
        actionButtonTwo.setOnClickListener(this);
        actionPopup = CommonUtils.createPopupWindow(this, actionView);
    }

    /**
     * Dismisses the options popup and, only when the list is not empty, stores the option and
     * reruns the active query. For example, after opening a search with type 2, the option is
     * applied through searchFiles, not loadFileList. On an empty list, operationType keeps its old
     * value.
     */
    private void loadWithOperation(int operation) {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }

        if (files.size() > 0) {
            operationType = operation;
            if (requestType == 0) {
                loadFileList();
            } else {
                searchFiles();
            }
        }
    }


    /**
     * Listens for the "refresh" action; onDestroy unregisters the same receiver instance.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new PCVideoCloudRefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * The database and application must be assigned before refreshList starts the first task. The
     * load-start message is sent before that task is created.
     */
    private void initData() {
        database = com.torlara.truth315.database.CloudFileDao.getInstance(getApplicationContext());
        app = (MyApplication) getApplication();
        uiHandler.sendEmptyMessage(msgLoadStart);
        refreshList();
    }

    private void refreshList() {
        loadFileList();
    }

    /**
     * Walks the adapter's checked flags for each index in files and returns false at the first
     * unchecked one. If every flag is checked, or the list is empty, it returns true.
     */
    final boolean isAllSelected() {
        boolean allSelected = false;
        for (int index = 0; index < files.size(); index++) {
            if (!adapter.getCheckedItems().get(index)) {
                return allSelected;
            }
        }
        allSelected = true;
        return allSelected;
    }

    /**
     * Reverses enterEditMode. It restores the search bar from searchWasVisible, slides the header
     * back in, hides the edit bar and clears every check. It then shows either the list or the
     * empty-view text, depending on whether files has rows.
     */
    private void exitEditMode() {
        transferButton.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        if (searchWasVisible) {
            searchContainer.setVisibility(0);
        } else {
            searchContainer.setVisibility(View.GONE);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        mainLayout.startAnimation(animation);
        mainLayout.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        editMode = false;
        adapter.uncheckAll();
        selectAllCheckBox.setChecked(false);
        if (files.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(R.string.main_list_empty_image);
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the progress dialog and then starts the folder listing; fetchFileListSilently starts
     * the same task without the dialog.
     */
    private void loadFileList() {
        ProgressDialogUtil.showProcessingDialog(this);
        new FilePageTask(this, uiHandler, folderType).execute(new Void[0]);
    }

    final void fetchFileListSilently() {
        new FilePageTask(this, uiHandler, folderType).execute(new Void[0]);
    }

    /**
     * Starts a search using the current requestType, searchKeyword and folderType, with the
     * progress dialog; searchFilesSilently does the same without the dialog.
     */
    private void searchFiles() {
        ProgressDialogUtil.showProcessingDialog(this);
        new QueryPageCountTask(this, uiHandler, requestType, searchKeyword, "00000000000000", "00000000000000", folderType).execute(new Void[0]);
    }

    final void searchFilesSilently() {
        new QueryPageCountTask(this, uiHandler, requestType, searchKeyword, "00000000000000", "00000000000000", folderType).execute(new Void[0]);
    }

    /**
     * On click, the checkbox has already changed, so isChecked gives the new state. The adapter is
     * then set to all-checked or all-unchecked to match, and the list is redrawn.
     */
    private void toggleSelectAll() {
        if (selectAllCheckBox.isChecked()) {
            adapter.checkAll();
            selectAllCheckBox.setChecked(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.uncheckAll();
            selectAllCheckBox.setChecked(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The search bar's visibility must be recorded before it is hidden, or exitEditMode would
     * always leave it closed. Checks are cleared on entry, so no selection from an earlier session
     * carries over.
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
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
        mainLayout.startAnimation(animation);
        mainLayout.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        editMode = true;
        adapter.uncheckAll();
        if (files.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(R.string.main_list_empty_image);
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates a new confirmation popup on every call and replaces the confirm fields. startUpload
     * and cancelUpload therefore act on the most recently shown popup.
     */
    private void showUploadPopup() {
        confirmView = getLayoutInflater().inflate(R.layout.del_confirm_delete, null);
        confirmButton = (Button) confirmView.findViewById(R.id.ok_delbuttlon);
        cancelButton = (Button) confirmView.findViewById(R.id.cancel_delbutton);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmPopup = CommonUtils.createPopupWindow(this, confirmView);
        confirmPopup.showAtLocation(anchorLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Starts the confirmed batch action on a background thread, then closes the confirmation
     * popup.
     */
    private void startUpload() {
        new Thread(new PCVideoCloudDownloadRunnable(this)).start();
        confirmPopup.dismiss();
    }

    private void cancelUpload() {
        confirmPopup.dismiss();
    }

    /**
     * Starts the other batch action on a background thread without asking for confirmation.
     */
    private void startDownload() {
        new Thread(new PCVideoCloudCheckRunnable(this)).start();
    }

    /**
     * Reloads the full folder listing and resets the paging offset and the request type to plain
     * listing. It then closes the search bar, clears the keyword and hides the soft keyboard.
     */
    private void resetSearch() {
        loadFileList();
        listOffset = 0;
        requestType = 0;
        searchContainer.setVisibility(View.GONE);
        searchPanel.setVisibility(View.GONE);
        searchKeyword = "";
        searchInput.setText(searchKeyword);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 2);
    }

    /**
     * A result for request 100 with RESULT_OK puts the returned "file" into files at the returned
     * "position", then redraws. The extra defaults to -1 when absent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            CloudFile file = (CloudFile) data.getSerializableExtra("file");
            files.set(position, file);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wiring: menu_one opens the popup whose buttons open search type 2 or 1. more_iv opens the
     * popup whose three buttons apply options 2, 1 and 3. Edit, select-all, action and cancel
     * clicks drive edit mode. title_menu_iv opens TransmissionActivity on tab 0.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_one_iv:
                actionPopup.showAtLocation(anchorLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.more_iv:
                optionsPopup.showAtLocation(anchorLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.edit_iv:
                enterEditMode();
                break;
            case R.id.textdelete:
                showUploadPopup();
                break;
            case R.id.bianji:
                startDownload();
                break;
            case R.id.textcancel:
                exitEditMode();
                break;
            case R.id.selectall:
                toggleSelectAll();
                break;
            case R.id.file_search_input_cler:
                searchKeyword = "";
                searchInput.setText(searchKeyword);
                clearSearchButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.file_search_reset:
                resetSearch();
                break;
            case R.id.file_search_btn:
                searchFiles();
                break;
            case R.id.search_namell:
                showSearchBar(2);
                break;
            case R.id.search_timell:
                showSearchBar(1);
                break;
            case R.id.search_month:
                loadWithOperation(2);
                break;
            case R.id.search_name:
                loadWithOperation(1);
                break;
            case R.id.search_year:
                loadWithOperation(3);
                break;
            case R.id.ok_delbuttlon:
                startUpload();
                break;
            case R.id.cancel_delbutton:
                cancelUpload();
                break;
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.title_menu_iv:
                Intent intent = new Intent(this, TransmissionActivity.class);
                intent.putExtra("tab", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * Views must exist before the popups and the receiver are set up. The first load runs last,
     * after the receiver is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cloud);
        initViews();
        initOptionsPopups();
        registerRefreshReceiver();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }



}
