package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.service.ScreenShotService;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import mqq.util.NativeUtil;

/**
 * Screen for one account's screenshot files. The activity is the click listener for the main
 * layout and for every popup and dialog it inflates, so all of those view ids must stay distinct
 * for onClick to route them.
 */
public class ScreenShotActivity extends BaseActivity implements View.OnFocusChangeListener {

    LinearLayout rootLayout;

    private TextView titleView;
    private ImageView backButton;
    private ImageView editButton;
    CheckBox selectAllCheckBox;
    
    FrameLayout searchContainer;
    EditText searchInput;
    ImageView clearSearchButton;
    private Button cancelSearchButton;
    View searchOverlay;

    ListView fileList;
    TextView emptyView;

    private RelativeLayout topBar;
    private ImageView editModeButton;
    private ImageView fileActionsButton;
    private ImageView optionsButton;

    private RelativeLayout bottomBar;
    private ImageView screenshotButton;
    private TextView titleText;

    private LinearLayout editBottomBar;
    private TextView menuButton;
    private TextView uploadButton;
    private TextView exitEditButton;

    private View deleteMenuView;
    private Button deleteAllButton;
    private Button deleteSelectedButton;
    private Button shareButton;
    private PopupWindow deletePopup;

    private View optionMenuView;
    private Button searchModeButton;
    private Button filterModeButton;
    private PopupWindow optionPopup;

    private View uploadMenuView;
    private Button confirmUploadButton;
    private Button cancelUploadButton;
    private PopupWindow uploadPopup;

    private Dialog confirmDialog;
    private View confirmDialogView;
    private TextView confirmMessage;
    private Button confirmButton;
    private Button cancelButton;

    private ScreenShotReceiver fileReceiver;
    /**
     * Rows of UploadFile for the current listing. The field is replaced, not refilled, whenever
     * the listing reloads or a search runs.
     */
    ArrayList files;
    LocalFileDao fileDao;
    MyApplication app;
    /**
     * Per-row flag keyed by index into files. Every row is reset to false on each reload, and the
     * saved screen_pull_position is then set to true.
     */
    SparseBooleanArray checkedStates;
    /**
     * Edit-mode selection keyed by index into files. It is filled on entering edit mode and
     * cleared on leaving it. A missing key reads as false.
     */
    SparseBooleanArray selectedStates;
    ScreenShotAdapter fileAdapter;

    private final int MODE_NONE = 0;
    private final int MODE_ONE = 1;
    private final int MODE_THREE = 3;
    private final int MODE_FOUR = 4;
    private final int MODE_FIVE = 5;
    /**
     * Only 10 (search by name) and 20 (filter by tag) are assigned. onSearchFocusChanged only
     * reacts to 20.
     */
    int mode;

    boolean editMode;

    private UserTagStore userTagStore;

    PopupWindow dropdownPopup;
    private View dropdownView;
    private ListView dropdownList;
    ArrayList directories;
    private TextView dropdownCloseButton;

    /**
     * Records whether the search bar was open before edit mode hid it, so exitEditMode can restore
     * it.
     */
    private boolean searchWasVisible;

    @SuppressLint("HandlerLeak")
    UploadStatusHandler handler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because reloadFiles touches fileList and emptyView.
        // initPopups must run before any popup button can be clicked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        initViews();
        initPopups();
        registerFileReceiver();
        initData();
    }

    private void initViews() {
        editMode = false;
        searchWasVisible = false;
        handler = new UploadStatusHandler(this, this);
        
        rootLayout = (LinearLayout) findViewById(R.id.screenshot_layout);
        
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        editButton = (ImageView) findViewById(R.id.edit);
        selectAllCheckBox = (CheckBox) findViewById(R.id.select);
        
        searchContainer = (FrameLayout) findViewById(R.id.search_container);
        searchInput = (EditText) findViewById(R.id.search_input);
        clearSearchButton = (ImageView) findViewById(R.id.clear_search);
        cancelSearchButton = (Button) findViewById(R.id.cancel_search);
        
        fileList = (ListView) findViewById(R.id.file_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        searchOverlay = findViewById(R.id.search_cover);
        
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        editModeButton = (ImageView) findViewById(R.id.edit_mode);
        fileActionsButton = (ImageView) findViewById(R.id.file_actions);
        optionsButton = (ImageView) findViewById(R.id.options);
        
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        screenshotButton = (ImageView) findViewById(R.id.screenshot);
        titleText = (TextView) findViewById(R.id.title_text);
        
        editBottomBar = (LinearLayout) findViewById(R.id.edit_bottom_bar);
        menuButton = (TextView) findViewById(R.id.menu);
        uploadButton = (TextView) findViewById(R.id.upload);
        exitEditButton = (TextView) findViewById(R.id.exit_edit_mode);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        editButton.setVisibility(View.VISIBLE);
        clearSearchButton.setOnClickListener(this);
        cancelSearchButton.setOnClickListener(this);
        editModeButton.setOnClickListener(this);
        fileActionsButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new ScreenShotSearchWatcher(this));
        searchInput.setOnFocusChangeListener(this);
        
        titleView.setText(R.string.title_screen_shot);
        screenshotButton.setBackgroundResource(R.drawable.screenshot);
        titleText.setText(2131296357);
        menuButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        exitEditButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
    }

    private void initData() {
        fileDao = LocalFileDao.getInstance(this);
        files = new ArrayList<>();
        checkedStates = new SparseBooleanArray();
        selectedStates = new SparseBooleanArray();
        fileAdapter = new ScreenShotAdapter(this, this);
        fileList.setOnScrollListener(new ScrollPositionSaver(this));
        fileList.setAdapter(fileAdapter);
        app = (MyApplication) getApplication();
        userTagStore = UserTagStore.getInstance(this);
        reloadFiles();
    }
    
    final void reloadFiles() {
        files.clear();
        checkedStates.clear();
        // The folder key "1005" is the same one the two searches use. Keep them in step or the
        // search and the full listing will cover different sets.
        files = fileDao.getFilesInFolder(app.getAccount(), "1005");
        for (int i=0;i<files.size();i++) {
            checkedStates.put(i, false);
        }
        if (files.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(R.string.message_no_screen_shot);
            emptyView.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        }
        // Restores the saved scroll position and offset. -1 for screen_pull_position means no row
        // gets marked in checkedStates.
        SharedPreferences preferences = getSharedPreferences("truth315", 0);
        int selection = preferences.getInt("screen_first_position", 0);
        int offset = preferences.getInt("screen_first_position_offset", 0);
        int position = preferences.getInt("screen_pull_position", -1);
        fileList.setSelectionFromTop(selection, offset);
        if (position != -1) {
            checkedStates.put(position, true);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as reloadFiles, but matches the trimmed search text against file names. The saved
     * scroll position is not restored here.
     */
    final void searchByName() {
        files.clear();
        checkedStates.clear();
        String keyword = searchInput.getText().toString().trim();
        files = fileDao.searchFilesByName(app.getAccount(), "1005", keyword);
        for (int i=0;i<files.size();i++) {
            checkedStates.put(i, false);
        }
        if (files.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(2131296314);
            emptyView.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Same as searchByName, but matches the trimmed text against tags.
     */
    final void searchByTag() {
        files.clear();
        checkedStates.clear();
        String keyword = searchInput.getText().toString().trim();
        files = fileDao.searchFilesByTag(app.getAccount(), "1005", keyword);
        for (int i=0;i<files.size();i++) {
            checkedStates.put(i, false);
        }
        if (files.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(2131296314);
            emptyView.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }
    
    private void initPopups() {
        deleteMenuView = getLayoutInflater().inflate(R.layout.view_data_action_popup, null);
        deleteAllButton = (Button) deleteMenuView.findViewById(R.id.delete_all);
        deleteSelectedButton = (Button) deleteMenuView.findViewById(R.id.delete);
        shareButton = (Button) deleteMenuView.findViewById(R.id.share);
        deleteAllButton.setOnClickListener(this);
        deleteSelectedButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        this.deletePopup = CommonUtils.createPopupWindow(this, deleteMenuView);
        
        optionMenuView = getLayoutInflater().inflate(R.layout.popup_menu, null);
        searchModeButton = (Button) optionMenuView.findViewById(R.id.mode_search);
        filterModeButton = (Button) optionMenuView.findViewById(R.id.mode_filter);
        searchModeButton.setOnClickListener(this);
        filterModeButton.setOnClickListener(this);
        optionPopup = CommonUtils.createPopupWindow(this, optionMenuView);
        
        dropdownView = getLayoutInflater().inflate(R.layout.dropdown_list, null);
        dropdownList = (ListView) dropdownView.findViewById(R.id.list_view);
        dropdownCloseButton = (TextView) dropdownView.findViewById(R.id.btn_close);
        dropdownCloseButton.setOnClickListener(this);
        dropdownList.setOnItemClickListener(new DropdownItemClickListener(this));
    }

    /**
     * Paired with unregisterFileReceiver in onDestroy. Registering twice without unregistering
     * would deliver each broadcast twice.
     */
    private void registerFileReceiver() {
        fileReceiver = new ScreenShotReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        filter.addAction("truth315.action.updateUploadFile");
        filter.addAction("screen.capture.picture.added");
        registerReceiver(fileReceiver, filter);
    }

    private void unregisterFileReceiver() {
        unregisterReceiver(fileReceiver);
    }

    private void closeActivity() {
        finish();
    }

    private void openTransmission() {
        Intent intent = new Intent(this, TransmissionActivity.class);
        intent.putExtra("tab", 1);
        startActivity(intent);
    }

    /**
     * The current search visibility is saved before the container is hidden, so it can be restored
     * later.
     */
    private void enterEditMode() {
        editButton.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        if (searchContainer.getVisibility() == View.VISIBLE) {
            this.searchWasVisible = true;
        } else {
            this.searchWasVisible = false;
        }
        searchContainer.setVisibility(View.GONE);
        
        // One Animation instance is started on both bars. Each bar is then set to GONE right away,
        // so the animation plays as the bar disappears.
        Animation bottomFadeOut = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_out);
        topBar.startAnimation(bottomFadeOut);
        bottomBar.startAnimation(bottomFadeOut);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        editBottomBar.setVisibility(View.VISIBLE);
        editMode = true;
        // Every current row starts unselected. Rows added after this point read as false because
        // SparseBooleanArray defaults missing keys to false.
        for (int i=0;i<files.size();i++) {
            selectedStates.put(i, false);
        }
        if (files.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(R.string.message_no_screen_shot);
            emptyView.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    private void exitEditMode() {
        editButton.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        if (this.searchWasVisible) {
            searchContainer.setVisibility(View.VISIBLE);
        } else {
            searchContainer.setVisibility(View.GONE);
        }
        
        Animation bottomFadeIn = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
        topBar.startAnimation(bottomFadeIn);
        bottomBar.startAnimation(bottomFadeIn);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        editBottomBar.setVisibility(View.GONE);
        editMode = false;
        selectedStates.clear();
        selectAllCheckBox.setChecked(false);
        if (files.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(R.string.message_no_screen_shot);
            emptyView.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    private void showActionPopup() {
        if (files.size() > 0) {
            deletePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    private void clearSearch() {
        searchInput.setText("");
        clearSearchButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The CheckBox has already flipped its own state when the click arrives. That new state is
     * copied to every row.
     */
    private void toggleSelectAll() {
        if (selectAllCheckBox.isChecked()) {
            for (int i=0;i<files.size();i++) {
                selectedStates.put(i, true);
            }
            selectAllCheckBox.setChecked(true);
            fileAdapter.notifyDataSetChanged();
        } else {
            for (int i=0;i<files.size();i++) {
                selectedStates.put(i, false);
            }
            selectAllCheckBox.setChecked(false);
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void hideSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // The tag dropdown is anchored to the search input, so it is closed together with the
        // search bar.
        if (this.dropdownPopup != null && this.dropdownPopup.isShowing()) {
            this.dropdownPopup.dismiss();
        }
        searchContainer.setVisibility(View.GONE);
        searchInput.setText("");
    }
    
    private void showOptionPopup() {
        // The option menu only opens when the search bar is closed and there is at least one file.
        if (searchContainer.getVisibility() != View.VISIBLE && files.size() > 0) {
            optionPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }
    
    private void captureScreen() {
        // When NativeUtil.a() is false, a toast is shown and ScreenShotService is started instead.
        if (NativeUtil.a()) {
            ToastUtil.showToast(this, R.string.message_capture);
            NativeUtil.a(getApplicationContext(), true, app);
        } else {
            ToastUtil.showToast(this, "当前手机获得没有ROOT权限，请尝试用手机组合键进行截图");
            Intent serviceIntent = new Intent(this, ScreenShotService.class);
            startService(serviceIntent);
        }
    }

    private void showSearchMode() {
        optionPopup.dismiss();
        searchOverlay.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.VISIBLE);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        // Value 10 selects name search. With this mode, gaining focus does not open the tag
        // dropdown.
        mode = 10;
        // The soft-input toggle runs 200 ms later. By then the container has been made visible and
        // the input has asked for focus.
        new Handler().postDelayed(new ToggleSoftInputRunnable(this),
                200);
    }

    private void showFilterMode() {
        optionPopup.dismiss();
        searchOverlay.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.VISIBLE);
        searchInput.setFocusable(true);
        // Value 20 makes onSearchFocusChanged open the tag dropdown.
        mode = 20;
        searchInput.requestFocus();
        new Handler().postDelayed(new ToggleSoftInputDelayRunnable(this),
                200);
    }

    /**
     * Dismisses the popup, reorders files with CommonUtils.sortByCount and redraws. The marks in
     * checkedStates are re-keyed to the new positions.
     */
    private void deleteAllFiles() {
        deletePopup.dismiss();
        ArrayList marked = CommonUtils.markedItems(files, checkedStates);
        CommonUtils.sortByCount(files);
        CommonUtils.remark(files, checkedStates, marked);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Same as deleteAllFiles, but orders with CommonUtils.sortByDate.
     */
    private void deleteFiles() {
        deletePopup.dismiss();
        ArrayList marked = CommonUtils.markedItems(files, checkedStates);
        CommonUtils.sortByDate(files);
        CommonUtils.remark(files, checkedStates, marked);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Same as deleteAllFiles, but orders with CommonUtils.sortByContactName.
     */
    private void shareFiles() {
        deletePopup.dismiss();
        ArrayList marked = CommonUtils.markedItems(files, checkedStates);
        CommonUtils.sortByContactName(files);
        CommonUtils.remark(files, checkedStates, marked);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * The caller must put a valid row index in "position". Fields are copied onto the existing row
     * object, so the list keeps its order and its index-keyed flags.
     */
    private void updateFileFromResult(Intent data) {
        int position = data.getIntExtra("position", -1);
        UploadFile editFile = (UploadFile) data.getSerializableExtra("file");
        UploadFile holderFile = (UploadFile) files.get(position);
        holderFile.setName(editFile.getName());
        holderFile.setLocalPath(editFile.getLocalPath());
        holderFile.setFolderName(editFile.getFolderName());
        holderFile.setTag(editFile.getTag());
        fileAdapter.notifyDataSetChanged();
    }

    private void checkNetworkAndUpload() {
        // A value of 1 requires Wi-Fi. A value of 0 accepts Wi-Fi or mobile data. Any other value
        // skips the network check, but the storage check below still applies.
        int onlyWifi = UserInfoStore.getInstance(this).getOnlyWifi(app.getAccount());
        if (onlyWifi == 1) {
            if (!TimeUtil.isWifiConnected(this)) {
                ToastUtil.showToast(this, "wifi不可用");
                return;
            }
        } else if (onlyWifi == 0){
            if (!TimeUtil.isMobileConnected(this)
                    && !TimeUtil.isWifiConnected(this)) {
                ToastUtil.showToast(this, "当前网络不可用");
                return;
            }
        }
        boolean sdCardAvailable = TimeUtil.isExternalStorageMounted();
        if (!sdCardAvailable) {
            ToastUtil.showToast(this, "SD卡不可用");
            return;
        }
        
        // The sync runs off the main thread. Results come back through the receiver or the
        // handler, not through this method.
        new Thread(new ScreenShotSyncRunnable(this)).start();
    }

    private void showDropdown() {
        // If the user has no tags, nothing is shown.
        directories = userTagStore.getUserTags(app.getAccount());
        if (directories.size() > 0) {
            ScreenShotTagSuggestionAdapter adapter = new ScreenShotTagSuggestionAdapter(this,
                    directories);
            dropdownList.setAdapter(adapter);
            Resources resources = getResources();
            // The width is the sum of three dimensions plus 1 px. For example, 200 + 24 + 8 gives
            // 233 px, lining the list up with the search box and its icon.
            int actualWidth = resources.getDimensionPixelSize(R.dimen.width_search_input)
                    + resources.getDimensionPixelSize(R.dimen.width_search_icon)
                    + resources.getDimensionPixelSize(R.dimen.size_padding_icon) + 1;
            int actualHeight = resources.getDimensionPixelSize(R.dimen.height_dropdown_list);
            // A new PopupWindow is created on every focus gain. Older instances are not kept.
            dropdownPopup = new PopupWindow(this.dropdownView, actualWidth,
                    actualHeight);
            // The popup does not take focus, so the search input keeps focus and the keyboard
            // stays open.
            dropdownPopup.setFocusable(false);
            dropdownPopup.showAsDropDown(searchInput, 0, 0);
        }
    }

    private void hideDropdown() {
        if (this.dropdownPopup != null && this.dropdownPopup.isShowing()) {
            this.dropdownPopup.dismiss();
        }
        // Focus is moved off the search input. onFocusChange only fires on a change, so without
        // this, tapping the input again would not reopen the dropdown.
        focusRoot();
    }
    
    final void focusRoot() {
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();
    }
    
    /**
     * A new popup is inflated each time. uploadPopup always refers to the most recently shown one.
     */
    private void showUploadMenu() {
        uploadMenuView = getLayoutInflater().inflate(R.layout.popup_confirm, null);
        confirmUploadButton = (Button) uploadMenuView.findViewById(R.id.confirm);
        cancelUploadButton = (Button) uploadMenuView.findViewById(R.id.cancel);
        confirmUploadButton.setOnClickListener(this);
        cancelUploadButton.setOnClickListener(this);
        uploadPopup = CommonUtils.createPopupWindow(this, uploadMenuView);
        uploadPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The selected rows are collected by index before anything is removed. Removing rows shifts
     * the indices that selectedStates refers to.
     */
    private void deleteSelected() {
        uploadPopup.dismiss();
        ArrayList<UploadFile> targetFiles = new ArrayList<>();
        for(int i=0;i<files.size();i++){
            if(selectedStates.get(i)){
                targetFiles.add((UploadFile) files.get(i));
            }
        }
        // Files still in the transfer list need an extra confirmation
        for(int i=0;i<targetFiles.size();i++){
            UploadFile uploadFile = targetFiles.get(i);
            int status = fileDao.getUploadStatus(app.getAccount(), uploadFile.getId());
            // Any non-zero status stops the whole deletion, and nothing is removed. Only the
            // confirm2 path in uploadAndDeleteSelected goes on to delete these files.
            if(status!=0){
                showConfirmDialog();
                return;
            }
        }
        // Flags are cleared while the indices still match files, before any rows are removed
        // below.
        for(int i=0;i<files.size();i++){
            if(selectedStates.get(i)){
                selectedStates.put(i, false);
                checkedStates.put(i, false);
            }
        }
        for(int i=0;i<targetFiles.size();i++){
            UploadFile uploadFile = targetFiles.get(i);
            // Each file is deleted in this order: database row, then the local file if present,
            // then the in-memory row. files.remove is by object, not by index.
            fileDao.deleteFile(app.getAccount(), uploadFile.getId());
            File localFile = new File(uploadFile.getLocalPath());
            if (localFile.exists()) {
                localFile.delete();
            }
            files.remove(uploadFile);
        }
        if(files.size()>0){
            fileList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            fileList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.message_no_screen_shot);
        }
        fileAdapter.notifyDataSetChanged();
    }

    private void dismissUploadMenu() {
        uploadPopup.dismiss();
    }

    private void showConfirmDialog() {
        confirmDialogView = getLayoutInflater().inflate(R.layout.popup_confirm2, null);
        confirmButton = (Button) confirmDialogView.findViewById(R.id.confirm2);
        cancelButton = (Button) confirmDialogView.findViewById(R.id.cancel2);
        confirmMessage = (TextView) confirmDialogView.findViewById(R.id.message);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmMessage.setText("有文件正在传输列表中，是否继续删除？");
        confirmDialog = CommonUtils.createFullWidthDialog(this, confirmDialogView);
        confirmDialog.show();
    }

    /**
     * This runs after the transfer warning is confirmed. It cancels or checks the related
     * transfers, then deletes exactly as deleteSelected does.
     */
    private void uploadAndDeleteSelected() {
        ArrayList<UploadFile> targetFiles = new ArrayList<>();
        for(int i=0;i<files.size();i++){
            if(selectedStates.get(i)){
                targetFiles.add((UploadFile)files.get(i));
            }
        }
        ArrayList<UploadFile> checkFiles = new ArrayList<>();
        ArrayList<UploadFile> cancelFiles = new ArrayList<>();
        for(int i=0;i<targetFiles.size();i++){
            UploadFile uploadFile = targetFiles.get(i);
            int status = fileDao.getUploadStatus(app.getAccount(), uploadFile.getId());
            // Status 0 and 4 are left out of the check task. Every other status is handed to
            // CheckFileStatusTask.
            if(status!=0 && status!=4){
                checkFiles.add(uploadFile);
            }
            // Status 1 and 2 are cancelled in one batch before their rows and files are deleted
            // below.
            if(status==2 || status==1){
                cancelFiles.add(uploadFile);
            }
        }
        if(cancelFiles.size()>0){
            TransferLauncher.batchDeleteUploads(getApplicationContext(), cancelFiles);
        }
        if(checkFiles.size()>0){
            new CheckFileStatusTask(this, new Handler(), 1, checkFiles).execute();
        }
        for(int i=0;i<files.size();i++){
            if(selectedStates.get(i)){
                selectedStates.put(i, false);
                checkedStates.put(i, false);
            }
        }
        for(int i=0;i<targetFiles.size();i++){
            UploadFile uploadFile = targetFiles.get(i);
            fileDao.deleteFile(app.getAccount(), uploadFile.getId());
            File localFile = new File(uploadFile.getLocalPath());
            if (localFile.exists()) {
                localFile.delete();
            }
            files.remove(uploadFile);
        }
        if(files.size()>0){
            fileList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            fileList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.message_no_screen_shot);
        }
        fileAdapter.notifyDataSetChanged();
        // This dialog was created by showConfirmDialog. This method only runs from its confirm2
        // button.
        confirmDialog.dismiss();
    }

    private void dismissConfirmDialog() {
        confirmDialog.dismiss();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK carries the "position" and "file" extras that
        // updateFileFromResult reads.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            updateFileFromResult(data);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFileReceiver();
    }
    
    /**
     * An empty list returns true, because there is no row to fail the check.
     */
    final boolean isAllSelected() {
        for (int i=0;i<files.size();i++) {
            if (!this.selectedStates.get(i)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
        case R.id.back:
            closeActivity();
            break;
        case R.id.edit:
            openTransmission();
            break;
        case R.id.select:
            toggleSelectAll();
            break;
        case R.id.clear_search:
            clearSearch();
            break;
        case R.id.cancel_search:
            hideSearch();
            break;
        case R.id.edit_mode:
            enterEditMode();
            break;
        case R.id.file_actions:
            showActionPopup();
            break;
        case R.id.options:
            showOptionPopup();
            break;
        case R.id.mode_search:
            showSearchMode();
            break;
        case R.id.mode_filter:
            showFilterMode();
            break;
        case R.id.delete_all:
            deleteAllFiles();
            break;
        case R.id.delete:
            deleteFiles();
            break;
        case R.id.share:
            shareFiles();
            break;
        case R.id.screenshot:
            captureScreen();
            break;
        case R.id.btn_close:
            hideDropdown();
            break;
        case R.id.menu:
            showUploadMenu();
            break;
        case R.id.upload:
            checkNetworkAndUpload();
            break;
        case R.id.cancel:
            dismissUploadMenu();
            break;
        case R.id.confirm:
            deleteSelected();
            break;
        case R.id.exit_edit_mode:
            exitEditMode();
            break;
        case R.id.cancel2:
            dismissConfirmDialog();
            break;
        case R.id.confirm2:
            uploadAndDeleteSelected();
            break;
        }
    }
    
    // The tag dropdown is only shown in filter mode (mode 20)
    private void onSearchFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (mode == 20) {
                showDropdown();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the search input registers this listener. Other ids are ignored.
        switch (v.getId()) {
        case R.id.search_input:
            onSearchFocusChanged(hasFocus);
            break;

        default:
            break;
        }
    }
    
}
