/*
 * Lists the current account's screenshot files, which LocalFileDao reads from folder "1008". The
 * user can sort them, search by name or tag, capture new ones, and in edit mode select several to
 * delete or to start uploading. Views are wired in initViews and initPopupMenus before initData
 * loads the list, because loading toggles those views. The files list and the position-keyed
 * SparseBooleanArrays checkboxStates and selectionStates are package-visible, and this activity is
 * handed to the adapter, handler, search watcher and tasks it creates. Changes to them here end
 * with notifyDataSetChanged. A broadcast receiver stays registered from onCreate to onDestroy.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.ui.fragment.WebCaptureDialogFragment;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class WebScreenShotActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnTouchListener
{

    @SuppressLint("HandlerLeak")
    WebHandler handler;
    private UploadReceiver refreshReceiver;
    LocalFileDao fileDao;
    private RelativeLayout topBar;
    LinearLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    // top bar
    private ImageView editButton;
    private ImageView enterEditButton;
    private ImageView batchMenuButton;
    private ImageView filterMenuButton;

    // filelist
    ListView fileListView;
    /**
     * Shown in place of fileListView whenever the current list is empty; its text differs between
     * an empty folder and an empty search.
     */
    TextView emptyView;
    ArrayList<UploadFile> files;
    WebScreenShotAdapter fileAdapter;
    /**
     * Per-position flags, reset to false on every load or search and carried across sorting; they
     * are keyed by list index, so they refer to whichever file now sits at that index.
     */
    SparseBooleanArray checkboxStates;
    /**
     * Per-position edit-mode selection: enterEditMode and select-all fill it, leaving edit mode
     * clears it, and deletion reads it to find the chosen files.
     */
    SparseBooleanArray selectionStates;

    // 截屏按钮
    private ImageView captureButton;
    private TextView captureLabel;

    private View toolbarView;

    // edit bar
    private LinearLayout editBar;
    private TextView deleteButton;
    private TextView uploadButton;
    private TextView cancelEditButton;

    CheckBox selectAllCheckBox;

    // edit mode
    boolean editMode;  // edit mode or normal

    // search bar
    FrameLayout searchPanel;
    EditText searchInput;
    ImageView clearSearchButton;
    private Button cancelSearchButton;
    View searchBackground;

    // menu
    private View batchMenuView;
    private PopupWindow batchMenu;
    private Button batchButtonOne;
    private Button batchButtonTwo;
    private Button batchButtonThree;

    private View filterMenuView;
    private PopupWindow filterMenu;
    private Button filterButtonOne;
    private Button filterButtonTwo;

    private View deleteMenuView;
    private PopupWindow deleteMenu;
    private Button deleteConfirmButton;
    private Button deleteCancelButton;

    private WebCaptureDialogFragment captureDialog;

    private Button confirmButton;
    private Button cancelButton;
    private TextView confirmMessage;
    private View confirmDialogView;
    private Dialog confirmDialog;

    private View suggestionView;
    private ListView suggestionList;
    private TextView suggestionHideButton;

    /**
     * Replaced each time tag suggestions are shown; it is null until the first time, hence the
     * null checks before dismissing.
     */
    PopupWindow suggestionPopup;
    int searchMode; // 10:search file name, 20 search file tag
    ArrayList suggestions;

    /**
     * Upload status values compared with the result of LocalFileDao.getUploadStatus; plain
     * deletion accepts only stateIdle without a warning.
     */
    private final int stateIdle = 0;
    private final int stateQueued = 1;
    private final int stateFailed = 3;
    private final int stateDone = 4;
    private final int stateCancelled = 5;

    private UserTagStore uploadFileManager;
    MyApplication app;

    /**
     * Records whether the search panel was showing when edit mode began, so exitEditMode can
     * restore it.
     */
    private boolean searchBarWasVisible;
    /**
     * Looks up and wires the views. Clickable views route to onClick, focus changes of the search
     * field go to onFocusChange, and touches on the root layout go to onTouch. Must run before
     * initData, which uses fileListView and emptyView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews()
    {
        editMode = false;
        searchBarWasVisible = false;
        handler = new WebHandler(this, this);

        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        titleView = (TextView)findViewById(R.id.title);
        backButton = (ImageView)findViewById(R.id.btn_back);
        editButton = (ImageView)findViewById(R.id.btn_edit);
        selectAllCheckBox = (CheckBox)findViewById(R.id.select_all);

        // search bar
        searchPanel = (FrameLayout)findViewById(R.id.fl_search_layer);
        searchInput = (EditText)findViewById(R.id.et_query_string);
        clearSearchButton = (ImageView)findViewById(R.id.imageView_clear_search);
        cancelSearchButton = (Button)findViewById(R.id.btn_cancel_search);
        fileListView = (ListView)findViewById(R.id.lv_file);
        emptyView = (TextView)findViewById(R.id.no_list_hint);
        searchBackground = (View)findViewById(R.id.search_panel_background);
        topBar = (RelativeLayout)findViewById(R.id.top_bar);
        enterEditButton = (ImageView)findViewById(R.id.btn_enter_edit);
        batchMenuButton = (ImageView)findViewById(R.id.btn_menu_batch);
        filterMenuButton = (ImageView)findViewById(R.id.btn_menu_filter);
        enterEditButton = (ImageView)findViewById(R.id.btn_enter_edit);
        captureButton = (ImageView)findViewById(R.id.btn_capture);
        captureLabel = (TextView)findViewById(R.id.label_capture);
        toolbarView = (View)findViewById(R.id.toolbar);
        editBar = (LinearLayout)findViewById(R.id.edit_bar);
        deleteButton = (TextView)findViewById(R.id.btn_delete);
        uploadButton = (TextView)findViewById(R.id.btn_check_upload);
        cancelEditButton = (TextView)findViewById(R.id.btn_cancel_edit);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        editButton.setVisibility(View.VISIBLE);
        clearSearchButton.setOnClickListener(this);
        cancelSearchButton.setOnClickListener(this);
        enterEditButton.setOnClickListener(this);
        batchMenuButton.setOnClickListener(this);
        filterMenuButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new WebScreenShotSearchWatcher(this));  
        searchInput.setOnFocusChangeListener(this);
        rootLayout.setOnTouchListener(this);

        titleView.setText(R.string.screenshot_cap_title);

        captureButton.setBackgroundResource(R.drawable.me_share_cloud_01);
        captureLabel.setText(R.string.file_capture);

        deleteButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        cancelEditButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);

    }

    /**
     * Copies name, path, tags and remark from the edited file in the result into the existing
     * entry at "position". The list keeps its order, so position-keyed flags stay valid.
     */
    private void updateFileFromResult(Intent data)
    {
        int position = data.getIntExtra("position", -1);
        UploadFile updatedFile = (UploadFile)data.getSerializableExtra("file");
        UploadFile oldFile = (UploadFile)files.get(position);
        oldFile.setFileName(updatedFile.getFileName());
        oldFile.setFilePath(updatedFile.getFilePath());
        oldFile.setTags(updatedFile.getTags());
        oldFile.setRemark(updatedFile.getRemark());
        fileAdapter.notifyDataSetChanged();
    }
    /**
     * Only the tag search mode (20) offers suggestions when focus is gained; losing focus does
     * nothing here.
     */
    private void onSearchInputFocusChanged(boolean hasFocus)
    {
        if(hasFocus)
        {
            if(searchMode == 20)
                showTagSuggestions();
        }
    }

    /**
     * Builds the batch and filter popups once. The suggestion view is only inflated here;
     * showTagSuggestions puts it in a new popup each time it runs.
     */
    private void initPopupMenus()
    {
        batchMenuView = getLayoutInflater().inflate(R.layout.menu_in_screenshot_list_batch, null);
        batchButtonOne = (Button)batchMenuView.findViewById(R.id.btn_date);
        batchButtonTwo = (Button)batchMenuView.findViewById(R.id.btn_name);
        batchButtonThree = (Button)batchMenuView.findViewById(R.id.btn_times);
        batchButtonOne.setOnClickListener(this);
        batchButtonTwo.setOnClickListener(this);
        batchButtonThree.setOnClickListener(this);
        batchMenu = CommonUtils.createPopupWindow(this, batchMenuView);

        filterMenuView = getLayoutInflater().inflate(R.layout.menu_in_screenshot_list_filter, null);
        filterButtonOne = (Button)filterMenuView.findViewById(R.id.btn_search_filename);
        filterButtonTwo = (Button)filterMenuView.findViewById(R.id.btn_search_tags);
        filterButtonOne.setOnClickListener(this);
        filterButtonTwo.setOnClickListener(this);
        filterMenu = CommonUtils.createPopupWindow(this, filterMenuView);
        
        suggestionView = getLayoutInflater().inflate(R.layout.suggestion_in_screenshot_list_filter, null);
        suggestionList = (ListView)suggestionView.findViewById(R.id.lv_suggestion);
        suggestionHideButton = (TextView)suggestionView.findViewById(R.id.btn_hide_suggestion);
        suggestionHideButton.setOnClickListener(this);
        suggestionList.setOnItemClickListener(new ItemSelectListener(this));
    }
     
    /**
     * Loads the account's saved tags and, if there is at least one, shows them in a drop-down
     * below the search field. With no tags nothing is shown, and any earlier popup is left as it
     * is.
     */
    private void showTagSuggestions()
    {
        suggestions = uploadFileManager.getUserTags(app.getAccount());
     
        if(suggestions.size()>0)
        {
            TagSuggestionAdapter adapter = new TagSuggestionAdapter(this, suggestions);
            suggestionList.setAdapter(adapter);
            Resources res = getResources();
            // Popup width is the list width plus its left and right padding plus one pixel; for
            // example, dimensions of 200, 12 and 12 px give 225 px.
            int suggestionPopupListWidth = res.getDimensionPixelSize(R.dimen.suggestions_in_screenshot_list_filter_list_width)
                                                     +res.getDimensionPixelSize(R.dimen.suggestions_in_screenshot_list_filter_list_padding_left)
                                                     +res.getDimensionPixelSize(R.dimen.suggestions_in_screenshot_list_filter_list_padding_right)
                                                     +1;
            int suggestionPopupListHeight = res.getDimensionPixelSize(R.dimen.suggestions_in_screenshot_list_filter_list_height);
            // One still open from an earlier focus goes first: its list can't stand in two popups.
            if(suggestionPopup!= null && suggestionPopup.isShowing())
                suggestionPopup.dismiss();
            suggestionPopup = new PopupWindow(suggestionView, suggestionPopupListWidth, suggestionPopupListHeight);
            // A non-focusable popup leaves keyboard focus in the search field, so the user can
            // keep typing while the suggestions are showing.
            suggestionPopup.setFocusable(false);
            suggestionPopup.showAsDropDown(searchInput, 0, 0);             
        }
    }

    /**
     * Also gives focus to the root layout, which takes it away from the search field.
     */
    private void hideTagSuggestions()
    {
        if(suggestionPopup!= null && suggestionPopup.isShowing())
            suggestionPopup.dismiss();
        clearInputFocus();
    }

    /**
     * Inflates a fresh confirmation popup on each call and anchors it at the bottom of the root
     * layout; its yes and no buttons route back through onClick.
     */
    private void showDeleteMenu()
    {
        deleteMenuView = getLayoutInflater().inflate(R.layout.menu_in_screenshot_list_delete, null);
        deleteConfirmButton = (Button)deleteMenuView.findViewById(R.id.btn_yes);
        deleteCancelButton = (Button)deleteMenuView.findViewById(R.id.btn_no);
        deleteConfirmButton.setOnClickListener(this);
        deleteCancelButton.setOnClickListener(this);
        deleteMenu = CommonUtils.createPopupWindow(this, deleteMenuView);
        deleteMenu.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Deletes the selected files only if every one is idle in the upload records. Otherwise it
     * shows the transfer warning and changes nothing, leaving the confirmed case to
     * forceDeleteSelectedFiles.
     */
    private void deleteSelectedFiles()
    {
        deleteMenu.dismiss();
        // Selected files are gathered by position first, because removing entries from files later
        // shifts every position after them.
        ArrayList selectedFiles = new ArrayList();
        for(int i=0; i<files.size(); i++)
        {
            if(selectionStates.get(i))
                selectedFiles.add(files.get(i));
        }

        // 判断每一个文件的状态，若果发现有一个不是idle状态，显示警告，不进行删除   
        for(int i=0; i<selectedFiles.size(); i++)
        {
            UploadFile file = (UploadFile) selectedFiles.get(i);
            int status = fileDao.getUploadStatus(app.getAccount(),file.getFileId());
            if(status!=stateIdle)
            {
                showTransferWarningDialog();
                // Returning here keeps the selection intact, so a confirmed force delete can still
                // read it.
                return;  
            }
        }

        // Flags are cleared by position before any removal, while positions still match the
        // selected files.
        for(int i=0; i<files.size(); i++)
        {
            if(selectionStates.get(i))
            {
                selectionStates.put(i,false);
                checkboxStates.put(i, false);
            }          
        }

        // For each file, the database record is deleted, the file on storage is deleted if it
        // still exists, and the object is removed from the list by equality.
        for(Iterator iterator = selectedFiles.iterator();iterator.hasNext();)
        {
            UploadFile file = (UploadFile) iterator.next();
            fileDao.deleteFile(app.getAccount(), file.getFileId());
            File sdfile = new File(file.getFilePath());
            if(sdfile.exists())
                sdfile.delete();
            files.remove(file);
        }

        deleteMenu.dismiss();
        // With nothing left, the list is hidden and the empty hint takes its place.
        if(files.size()>0)
        {
            fileListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            fileListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE); 
            emptyView.setText(R.string.no_screenshot_list_item);
        } 
        fileAdapter.notifyDataSetChanged();
    }

    private void dismissDeleteMenu()
    {
        deleteMenu.dismiss();
    }

    /**
     * Builds a new confirmation dialog from the dialog_advertise layout on each call; its confirm
     * button runs forceDeleteSelectedFiles and its cancel button only dismisses it.
     */
    private void showTransferWarningDialog()
    {
        confirmDialogView = this.getLayoutInflater().inflate(R.layout.dialog_advertise,null);
        confirmButton = (Button)confirmDialogView.findViewById(R.id.button_get);
        cancelButton = (Button)confirmDialogView.findViewById(R.id.button_cancel);
        confirmMessage = (TextView)confirmDialogView.findViewById(R.id.channel_info_text);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmMessage.setText("有文件正在传输列表中，是否继续删除？");

        confirmDialog = CommonUtils.createFullWidthDialog(this, confirmDialogView);
        confirmDialog.show();
    }

    /**
     * Deletes every selected file whatever its upload status, first dealing with those still
     * present in the transfer records.
     */
    private void forceDeleteSelectedFiles()
    {
        ArrayList selectedFiles = new ArrayList();
        for(int i=0; i<files.size(); i++)
        {
            if(selectionStates.get(i))
                selectedFiles.add(files.get(i));
        }

        ArrayList toDeleteFiles = new ArrayList();
        ArrayList toCancelFiles = new ArrayList();
        for(int i=0; i<selectedFiles.size(); i++)
        {
            UploadFile file = (UploadFile) selectedFiles.get(i);
            int status = fileDao.getUploadStatus(app.getAccount(), file.getFileId());
            // Any status other than idle and done goes to toDeleteFiles, and statuses 1 and 2 also
            // go to toCancelFiles. For files with statuses 0, 1, 2, 3 and 4, the files with 1, 2
            // and 3 go to toDeleteFiles and those with 1 and 2 to toCancelFiles. All five are
            // still removed below.
            if(status!=stateIdle&&status!=stateDone)
                toDeleteFiles.add(file);
            if(status==2||status==1)
                toCancelFiles.add(file);
        }
       
        // 先删除已经加入到传输列表的文件
        UploadFile file;
        if(toCancelFiles.size()>0)
        {
            TransferLauncher.batchDeleteUploads(this.getApplicationContext(), toCancelFiles);
        }
        if(toDeleteFiles.size()>0)
        {
            // CheckFileStatusTask receives a new Handler on this thread and the argument 1, not
            // the activity's WebHandler.
            new CheckFileStatusTask(this, new Handler(), 1, toDeleteFiles).execute();
        }
       
        //设置selectstatus为false
        for(int i=0; i<files.size(); i++)
        {
            if(selectionStates.get(i))
            {
                selectionStates.put(i,false);
                checkboxStates.put(i, false);
            }          
        }

        //遍历ArrayList，删除文件夹下的文件，删除数据库中的记录
        for(Iterator iterator = selectedFiles.iterator();iterator.hasNext();)
        {
           file = (UploadFile) iterator.next();
           fileDao.deleteFile(app.getAccount(), file.getFileId());
           File sdfile = new File(file.getFilePath());
           if(sdfile.exists())
               sdfile.delete();
           files.remove(file);
        }

        // 更新界面
        if(files.size()>0)
        {
            fileListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else{
            fileListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE); 
            emptyView.setText(R.string.no_screenshot_list_item);
        } 
        fileAdapter.notifyDataSetChanged();

        // In this activity the only route here is the confirm button of showTransferWarningDialog,
        // so confirmDialog has already been created.
        confirmDialog.dismiss();
    }

    private void dismissConfirmDialog()
    {
        confirmDialog.dismiss();
    }

    /**
     * Checks the network against the account's only-wifi setting, then checks that external
     * storage is mounted. The first failed check shows a toast and stops. When every check passes,
     * ScreenShotRefreshTask runs on a new background thread.
     */
    private void startUpload()
    {
        int flag = UserInfoStore.getInstance(this).getOnlyWifi(app.getAccount());
        // Setting 0 accepts mobile data or wifi, 1 requires wifi, and any other value skips the
        // network check.
        if(flag==0)
        {
            if(!TimeUtil.isMobileConnected(this) && !TimeUtil.isWifiConnected(this))
            {
                ToastUtil.showToast(this, "当前网络不可用");
                return;
            } 
        }
        else if(flag==1)
        {
            if(!TimeUtil.isWifiConnected(this))
            {
                ToastUtil.showToast(this, "wifi不可用");
                return;
            } 
        }
        if(!TimeUtil.isExternalStorageMounted())
        {
            ToastUtil.showToast(this, "SD卡不可用");
            return;
        }
        new Thread(new ScreenShotRefreshTask(this)).start();
    }

    /**
     * Undoes enterEditMode. The top bar, the toolbar and the remembered search panel come back
     * with the up-out animation, the edit bar and select-all box are hidden, and the selection is
     * cleared.
     */
    private void exitEditMode()
    {
        editButton.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        if (searchBarWasVisible)
        	searchPanel.setVisibility(View.VISIBLE);
        else
        	searchPanel.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.search_bar_up_out);
        topBar.startAnimation(anim);
        toolbarView.startAnimation(anim);
        topBar.setVisibility(View.VISIBLE);
        toolbarView.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        editMode = false;
        // After clearing, every position reads as unselected, since a SparseBooleanArray returns
        // false for missing keys.
        selectionStates.clear();
        selectAllCheckBox.setChecked(false);
        if(files.size()>0)
        {
            fileListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);  
        }
        else{
            emptyView.setText(R.string.no_screenshot_list_item);
            emptyView.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
        }
        //file adapter refresh   
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the shared collections and the adapter, then loads the list. app must be set before
     * loadFiles because the query uses its account.
     */
    private void initData()
    {
        fileDao = LocalFileDao.getInstance(this);
        files = new ArrayList();
        checkboxStates = new SparseBooleanArray();
        selectionStates = new SparseBooleanArray();  
        fileAdapter = new WebScreenShotAdapter(this,this);
        fileListView.setOnScrollListener(new ScrollPositionListener(this));
        fileListView.setAdapter(fileAdapter);
    
        app = (MyApplication)getApplication();
        uploadFileManager = UserTagStore.getInstance(this);
        loadFiles();
    }

    private void initCaptureDialog()
    {
        captureDialog = new WebCaptureDialogFragment();
        captureDialog.setStyle(WebCaptureDialogFragment.STYLE_NO_TITLE, R.style.TranslucentBackgroundDialogStyle);
        captureDialog.setCancelable(false);
    }

    /**
     * Listens for the two actions below until onDestroy unregisters this same receiver.
     */
    private void registerRefreshReceiver()
    {
        refreshReceiver = new UploadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        filter.addAction("truth315.action.updateUploadFile");

        registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver()
    {
        unregisterReceiver(refreshReceiver);
    }

    private void goBack()
    {
        finish();
    }

    /**
     * Opens the transmission screen with the extra "tab" set to 1.
     */
    private void openTransmission()
    {
        Intent intent = new Intent(this, TransmissionActivity.class);
        intent.putExtra("tab", 1);
        startActivity(intent);
    }

    /**
     * Runs on click, after the check box has already toggled, so isChecked gives the new state,
     * and every position of files is marked with it.
     */
    private void toggleSelectAll()
    {
        if(selectAllCheckBox.isChecked())
        {    
            for (int i=0; i<files.size(); i++)
                selectionStates.put(i, true);
            selectAllCheckBox.setChecked(true);
            fileAdapter.notifyDataSetChanged();
        }       
        else{
            for (int i=0; i<files.size(); i++)
                selectionStates.put(i, false);
            selectAllCheckBox.setChecked(false);
            fileAdapter.notifyDataSetChanged();
        }    
    }

    /**
     * INVISIBLE rather than GONE keeps the clear button's space in the layout.
     */
    private void clearSearchInput()
    {
        searchInput.setText("");
        clearSearchButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the keyboard, closes the suggestions and the search panel, empties the query and shows
     * the toolbar again; searchMode is left unchanged.
     */
    private void cancelSearch()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if(suggestionPopup!= null && suggestionPopup.isShowing())
            suggestionPopup.dismiss();
        searchPanel.setVisibility(View.GONE);
        searchInput.setText("");
        toolbarView.setVisibility(View.VISIBLE);
    }

    /**
     * Remembers whether the search panel was showing, hides it along with the top bar and toolbar,
     * shows the edit bar, and starts with every file unselected.
     */
    private void enterEditMode()
    {
        editButton.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        if(searchPanel.getVisibility()==View.VISIBLE)
        	searchBarWasVisible = true;
        else
        	searchBarWasVisible = false;
        searchPanel.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.search_bar_up_in);
        topBar.startAnimation(anim);
        toolbarView.startAnimation(anim);
        topBar.setVisibility(View.GONE);
        toolbarView.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        editMode = true;
        for (int i=0; i<files.size(); i++)
            selectionStates.put(i, false);
        if(files.size()>0)
        {
            fileListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);  
        }
        else{
            emptyView.setText(R.string.no_screenshot_list_item);
            emptyView.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * The sort menu appears only when there are files to sort.
     */
    private void showBatchMenu()
    {
        if(files.size()>0)
            batchMenu.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The filter menu appears only while the search panel is hidden and there are files.
     */
    private void showFilterMenu()
    {
        if(searchPanel.getVisibility()!=View.VISIBLE&files.size()>0)
            filterMenu.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    private void showCaptureDialog()
    {
        captureDialog.show(getSupportFragmentManager(), "WebCaptureDialogFragment");
    }
    
    /**
     * Request code 100 with RESULT_OK brings back an edited file for updateFileFromResult; any
     * other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {   
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100)
        {
            if(resultCode == RESULT_OK)
            {
                updateFileFromResult(data);
            }
        }
     
    }

    /**
     * Single dispatcher for every view and popup button wired to this activity.
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_edit:
                openTransmission();
            	break;
            case R.id.select_all:
                toggleSelectAll();
                break;
            case R.id.imageView_clear_search:
                clearSearchInput();
            	break;
            case R.id.btn_cancel_search:
                cancelSearch();
            	break;
            case R.id.btn_enter_edit:
                enterEditMode();
                break;
                
            case R.id.btn_menu_batch:
                showBatchMenu();
                break;
            case R.id.btn_menu_filter:
                showFilterMenu();
            	break;
            case R.id.btn_capture:
                showCaptureDialog();
            	break;
            case R.id.btn_yes:
                deleteSelectedFiles();
                break;
            case R.id.btn_no:
                dismissDeleteMenu();
                break;
            case R.id.button_get:
                forceDeleteSelectedFiles();
            	break;
            case R.id.button_cancel:
                dismissConfirmDialog();
            	break;
            case R.id.btn_delete:
                showDeleteMenu();
            	break;
            case R.id.btn_check_upload:
                startUpload();
            	break;
        	case R.id.btn_cancel_edit:
        	    exitEditMode();
            	break;
            // Button ids and sorts pair up as written: btn_date runs the count sort, btn_name the
            // date sort and btn_times the contact-name sort.
            case R.id.btn_date:
                sortFilesByCount();
            	break;
            case R.id.btn_name:
                sortFilesByDate();
            	break;
            case R.id.btn_times:
                sortFilesByContactName();
            	break;
            case R.id.btn_search_filename:
                startFileNameSearch();
            	break;
            case R.id.btn_search_tags:
                startTagSearch();
            	break;
            case R.id.btn_hide_suggestion:
                hideTagSuggestions();
                break;
        }
    }

    /**
     * Dismisses the menu and reorders files. Because checkboxStates is keyed by position, the
     * marked files are collected before the sort and passed to CommonUtils.remark afterwards
     * together with the states.
     */
    private void sortFilesByCount()
    {  
        batchMenu.dismiss();
        ArrayList<UploadFile> marked = CommonUtils.markedItems(files, checkboxStates);
        CommonUtils.sortByCount(files);
        CommonUtils.remark(files, checkboxStates, marked);
        fileAdapter.notifyDataSetChanged();
    }

    private void sortFilesByDate()
    {   
        batchMenu.dismiss();
        ArrayList<UploadFile> marked = CommonUtils.markedItems(files, checkboxStates);
        CommonUtils.sortByDate(files);
        CommonUtils.remark(files, checkboxStates, marked);
        fileAdapter.notifyDataSetChanged();
    }

    private void sortFilesByContactName()
    {
        batchMenu.dismiss();
        ArrayList<UploadFile> marked = CommonUtils.markedItems(files, checkboxStates);
        CommonUtils.sortByContactName(files);
        CommonUtils.remark(files, checkboxStates, marked);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the search panel in file-name mode (10), then after about 200 ms runs
     * ShowScreenShotKeyboardTask through a new Handler on this thread.
     */
    private void startFileNameSearch()
    {   
        filterMenu.dismiss();
        searchBackground.setVisibility(View.VISIBLE);
        searchPanel.setVisibility(View.VISIBLE);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        searchMode = 10;
        Handler myHandler = new Handler();
        myHandler.postDelayed(new ShowScreenShotKeyboardTask(this), 200);
    }

    private void startTagSearch()
    {   
        filterMenu.dismiss();
        searchBackground.setVisibility(View.VISIBLE);
        searchPanel.setVisibility(View.VISIBLE);
        searchInput.setFocusable(true);
        // searchMode is set before requestFocus, so the focus callback already sees tag mode and
        // shows suggestions; HideScreenShotKeyboardTask runs about 200 ms later.
        searchMode = 20;
        searchInput.requestFocus();
        Handler myHandler = new Handler();
        myHandler.postDelayed(new HideScreenShotKeyboardTask(this), 200);
    }

    /**
     * Only the search field registers this listener, so other ids fall through.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch(v.getId())
        {
            case R.id.et_query_string:
                onSearchInputFocusChanged(hasFocus);
                break;
        }
    }

    /**
     * Order matters: views first, then popups and the receiver, then initData, which loads into
     * the views found in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {   
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_screenshot_list);
        initViews();
        initPopupMenus();
        registerRefreshReceiver();
        initData();
        initCaptureDialog();
    }

    /**
     * Unregisters the receiver that onCreate registered, pairing the two lifecycle calls.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterRefreshReceiver();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch(v.getId())
        {
           case R.id.layout_root:
               clearInputFocus();
               break;
        } 
        // Returns false so the touch is not consumed and still reaches normal handling.
        return false;
    }

    /**
     * Makes the root layout focusable and gives it focus, which takes focus away from the search
     * field.
     */
    final void clearInputFocus()
    {
        rootLayout.setFocusable(true);  
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();
    }

    /**
     * Replaces files with the folder's records for the current account and resets checkboxStates
     * to one false flag per position. An empty result hides the list and shows the empty-folder
     * hint.
     */
    final void loadFiles()
    {
        files.clear();
        checkboxStates.clear();
        // files gets a new list here, so the clear above only empties the previous list object.
        files = fileDao.getFilesInFolder(app.getAccount(), "1008");
        for(int i=0; i<files.size();i++)
        {
            checkboxStates.put(i, false);
        } 
        if(files.size()>0)
        {
            fileListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else{
            fileListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.no_screenshot_list_item);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Same reload as loadFiles, but filtered by the trimmed query on file name; an empty result
     * shows the no-results hint instead.
     */
    final void filterFilesByName()
    {
        files.clear();
        checkboxStates.clear();
        String queryString = searchInput.getText().toString().trim();
        files = fileDao.searchFilesByName(app.getAccount(), "1008", queryString);
        for(int i=0; i<files.size();i++)
        {
            checkboxStates.put(i, false);
        }
        if(files.size()>0)
        {
            fileListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);           
        }
        else{
            fileListView.setVisibility(View.GONE);
            emptyView.setText(R.string.no_file_search_results);
            emptyView.setVisibility(View.VISIBLE);
        }
        fileAdapter.notifyDataSetChanged();       
    }

    /**
     * Same as filterFilesByName, but the trimmed query is matched against tags.
     */
    final void filterFilesByTag()
    {
        files.clear();
        checkboxStates.clear();
        String queryString = searchInput.getText().toString().trim();
        files = fileDao.searchFilesByTag(app.getAccount(), "1008", queryString);
        for(int i=0; i<files.size();i++)
        {
            checkboxStates.put(i, false);
        }
        if(files.size()>0)
        {
            fileListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
 
        }
        else{
            fileListView.setVisibility(View.GONE);
            emptyView.setText(R.string.no_file_search_results);
            emptyView.setVisibility(View.VISIBLE);
        }  
        fileAdapter.notifyDataSetChanged();
       
    }
    /**
     * True when every position of files is selected; an empty list gives true because the loop
     * never runs.
     */
    final boolean isAllSelected()
    {
        boolean hasBeenSelected = true;
        for(int i=0; i<files.size();i++)
        {
            if(!selectionStates.get(i))//如果存在一个没有选中，则将其标志位置为false
            {
                hasBeenSelected = false;
                break;
            }
            else
                hasBeenSelected = true;               
        }
        return hasBeenSelected;
    }

}
