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
public class SmsUploadCloudActivity extends BaseActivity {
    // 是否处于编辑状态
    boolean editing = false;
    // 服务代码
    String serviceCode = "1009";
    // 返回按钮
    private ImageView backButton;
    // 标题
    private TextView titleView;
    // 传送列表按钮
    private ImageView transmissionButton;
    // 应用
    MyApplication app;
    // 文件存储
    CloudFileDao cloudStore;
    // 搜索页面
    private FrameLayout searchPanel;
    // 搜索文本输入框
    private EditText searchInput;
    // 清除按钮
    ImageView clearButton;
    // 取消按钮
    private Button cancelSearchButton;
    // 搜索按钮
    private Button syncButton;
    // 蒙版
    View searchMask;
    // 搜索类型
    int searchType;
    // 普通工具栏
    private RelativeLayout normalBar;
    // 上传菜单按钮
    private ImageView uploadMenuButton;
    // 进入编辑按钮
    private ImageView enterEditButton;
    // 更多按钮（显示工具栏） 
    private ImageView moreButton;
    // 文件列表
    PullToRefresh listView;
    // 文件
    ArrayList files = new ArrayList();
    // 编辑工具栏 
    private LinearLayout editBar;
    // 全选按钮
    CheckBox selectAllCheckBox;
    // 删除按钮 
    private TextView deleteButton;
    // 下载按钮
    private TextView downloadButton;
    // 完成按钮
    private TextView finishEditButton;
    // 处理程序消息类型
    private final int msgLoading = 0;
    private final int msgLoaded = 1;
    private final int msgError = 2;
    private final int msgEmpty = 3;
    private final int msgUpdate = 4;
    private final int msgDone = 5;
    // 刷新接收器 
    private SmsUploadCloudRefreshReceiver refreshReceiver;
    // 展示更多菜单操作的PopupWindow
    private PopupWindow moreMenu;
    // 更多菜单对应的View
    private View moreMenuView;
    // 更多菜单中的排序按钮
    private Button sortNameButton;
    // 更多菜单中的排序按钮
    private Button sortTimeButton;
    // 更多菜单中的排序按钮
    private Button sortSizeButton;
    // 上传菜单的PopupWindow
    private PopupWindow uploadMenu;
    // 上传菜单对应的View
    private View uploadMenuView;
    // 上传菜单中的第一个按钮
    private Button uploadOneButton;
    // 上传菜单中的第二个按钮
    private Button uploadAllButton;
    // 确认对话框的View
    private View confirmView;
    // 确认对话框中的确认按钮
    private Button confirmOkButton;
    // 确认对话框中的取消按钮
    private Button confirmCancelButton;
    // 展示确认对话框的PopupWindow
    private PopupWindow confirmPopup;
    // 页号（用于滚动分页）
    int currentPage = 0;
    // 搜索页号
    int searchPage = 0;
    // 是否还有更多
    boolean hasMore = true;
    // 按照哪项排序
    int sortType = 0;
    // 关键字
    String keyword = "";
    // 文件加载适配器
    SmsUploadCloudAdapter fileAdapter;
    // 提示
    TextView emptyText;
    // 底部布局
    LinearLayout bottomBar;
    // 搜索框状态
    private boolean searchWasVisible;
    // 文件列表处理程序
    public Handler handler = new SmsUploadCloudDataHandler(this);
    // 状态处理程序 
    public Handler loadHandler = new SmsUploadCloudStatusHandler(this);

    /**
     * 初始化布局
     */
    private void initViews() {
        editing = false;
        searchWasVisible = false;
        backButton = (ImageView) findViewById(R.id.contact_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.contact_title);
        titleView.setText(R.string.sms_upload_cloud_title);
        transmissionButton = (ImageView) findViewById(R.id.contact_button);
        transmissionButton.setVisibility(View.VISIBLE);
        transmissionButton.setOnClickListener(this);
        searchPanel = (FrameLayout) findViewById(R.id.record_search_layout);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new SmsUploadCloudSearchWatcher(this));
        clearButton = (ImageView) findViewById(R.id.search_input_clear);
        cancelSearchButton = (Button) findViewById(R.id.search_input_cancel);
        syncButton = (Button) findViewById(R.id.search_toload);
        listView = (PullToRefresh) findViewById(R.id.record_refresh_list);
        searchMask = findViewById(R.id.search_mask);
        emptyText = (TextView) findViewById(R.id.empty_text);
        bottomBar = (LinearLayout) findViewById(R.id.center_layout);
        // 获取普通工具栏
        normalBar = (RelativeLayout) findViewById(R.id.normal_bars);
        uploadMenuButton = (ImageView) findViewById(R.id.btn_upload_menu_1);
        enterEditButton = (ImageView) findViewById(R.id.btn_edit_1);
        moreButton = (ImageView) findViewById(R.id.btn_more_1);
        uploadMenuButton.setOnClickListener(this);
        enterEditButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelSearchButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        syncButton.setVisibility(View.VISIBLE);
        // 获取全选框
        selectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);
        // 获取编辑工具栏
        editBar = (LinearLayout) findViewById(R.id.edit_bars);
        deleteButton = (TextView) findViewById(R.id.btn_delete_select);
        downloadButton = (TextView) findViewById(R.id.btn_download_1);
        finishEditButton = (TextView) findViewById(R.id.btn_edit_finish);
        downloadButton.setText("下载");
        deleteButton.setOnClickListener(this);
        // 按钮动作
        downloadButton.setOnClickListener(this);
        finishEditButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        listView.setOnScrollListener(new SmsUploadCloudLoadMoreListener(this));
        listView.setonRefreshListener(new SmsUploadCloudRefreshListener(this));
    }

    /**
     * 显示搜索对话框
     *
     * @param type 搜索类型
     */
    private void showSearch(int type) {
        if (uploadMenu != null && uploadMenu.isShowing()) {
            uploadMenu.dismiss();
        }
        if (searchPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        searchPanel.setVisibility(View.VISIBLE);
        searchMask.setVisibility(View.VISIBLE);
        searchType = type;
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        new Handler().postDelayed(new SmsUploadCloudShowKeyboardRunnable(this), 200);
    }

    /**
     * 删除文件
     *
     * @param file 文件
     */
    void deleteFile(CloudFile file) {
        TransferLauncher.deleteDownload(this, file);
        files.remove(file);
        if (file.getLocalPath() != null) {
            File local = new File(file.getLocalPath());
            if (local.exists()) {
                local.delete();
            } else {
                local = new File(file.getLocalPath() + ".temp");
                if (local.exists()) {
                    local.delete();
                }
            }
        }
        handler.sendEmptyMessage(2);
    }

   /**
     * 在后台线程处理选中的项
     *
     * @param checkedItems 选中的项
     */
    void downloadSelected(ArrayList checkedItems) {
        new Thread(new DeleteCheckedRunnable(this, checkedItems)).start();
    }

    /**
     * 添加文件列表
     *
     * @param list 文件列表
     */
    void addFiles(List list) {
        files.addAll(list);
        handler.sendEmptyMessage(2);
        hasMore = true;
    }

    /**
     * 初始化菜单
     */
    private void initMenus() {
        moreMenuView = getLayoutInflater().inflate(R.layout.rcd_more_menu, null);
        sortNameButton = (Button) moreMenuView.findViewById(R.id.btn_sort_name);
        sortTimeButton = (Button) moreMenuView.findViewById(R.id.btn_sort_time);
        sortSizeButton = (Button) moreMenuView.findViewById(R.id.btn_sort_size);
        sortNameButton.setOnClickListener(this);
        sortTimeButton.setOnClickListener(this);
        sortSizeButton.setOnClickListener(this);
        moreMenu = CommonUtils.createPopupWindow(this, moreMenuView);
        uploadMenuView = getLayoutInflater().inflate(R.layout.rcd_download_menu, null);
        uploadOneButton = (Button) uploadMenuView.findViewById(R.id.btn_download_one);
        uploadAllButton = (Button) uploadMenuView.findViewById(R.id.btn_download_all);
        uploadOneButton.setOnClickListener(this);
        uploadAllButton.setOnClickListener(this);
        uploadMenu = CommonUtils.createPopupWindow(this, uploadMenuView);
    }

    /**
     * 提取文件列表
     * @param sortType 排序类型
     */
    private void fetchFiles(int sortType) {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
        if (files.size() > 0) {
            this.sortType = sortType;
            if (searchType == 0) {
                requestFiles();
            } else {
                requestSearch();
            }
        }
    }

    /**
     * 注册刷新接收器
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new SmsUploadCloudRefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        cloudStore = CloudFileDao.getInstance(this.getApplicationContext());
        app = (MyApplication) getApplication();
        handler.sendEmptyMessage(1);
        loadInitialFiles();
    }
    
    /**
     * 加载第一页的文件
     */
    private void loadInitialFiles() {
        requestFiles();
    }

    /**
     * 判断当前项是否全部选中
     *
     * @return 当前项是否全部选中
     */
    final boolean isAllSelected() {
        boolean allSelected = false;
        for (int i = 0; i < files.size(); i++) {
            boolean selected = fileAdapter.getCheckedItems().get(i);
            if (!selected) {
                return allSelected;
            }
        }
        allSelected = true;
        return allSelected;
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        transmissionButton.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        if (searchWasVisible) {
            searchPanel.setVisibility(View.VISIBLE);
        } else {
            searchPanel.setVisibility(View.GONE);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_show_anim);
        normalBar.startAnimation(animation);
        normalBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        editing = false;
        fileAdapter.deselectAll();
        selectAllCheckBox.setChecked(false);
        if (files.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(R.string.empty_text);
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 显示上传文件
     */
    private void requestFiles() {
        ProgressDialogUtil.showProcessingDialog(this);
        FilePageTask task = new FilePageTask(this, handler, serviceCode);
        task.execute(new Void[0]);
    }

    /**
     * 重新加载文件以获取最新文件 
     */
    final void reloadFiles() {
        FilePageTask task = new FilePageTask(this, handler, serviceCode);
        task.execute(new Void[0]);
    }
   
    /**
     * 显示搜索访问
     */
    private void requestSearch() {
        ProgressDialogUtil.showProcessingDialog(this);
        QueryPageCountTask task = 
                new QueryPageCountTask(this, handler, searchType, 
                        keyword, "00000000000000", "00000000000000", serviceCode);
        task.execute(new Void[0]);
    }
    
    /**
     * 重新加载搜索结果
     */
    final void reloadSearch() {
        QueryPageCountTask task = 
                new QueryPageCountTask(this, handler, searchType, 
                        keyword, "00000000000000", "00000000000000", serviceCode);
        task.execute(new Void[0]);
    }
    
    /**
     * 全选/全不选
     */
    private void toggleSelectAll() {
        boolean isAllSelected = selectAllCheckBox.isChecked();
        if (isAllSelected) {
            fileAdapter.selectAll();
            selectAllCheckBox.setChecked(true);
            fileAdapter.notifyDataSetChanged();
        } else {
            fileAdapter.deselectAll();
            selectAllCheckBox.setChecked(false);
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 进入编辑模式 
     */
    private void enterEditMode() {
        transmissionButton.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        if (searchPanel.getVisibility() == View.VISIBLE) {
            searchWasVisible = true;
        } else {
            searchWasVisible = false;
        }
        searchPanel.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_hide_anim);
        normalBar.startAnimation(animation);
        normalBar.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        editing = true;
        fileAdapter.deselectAll();
        if (files.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(R.string.empty_text);
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 显示删除确认对话框 
     */
    private void showDeleteConfirm() {
        confirmView = getLayoutInflater().inflate(R.layout.common_confirm_menu, null);
        confirmOkButton = (Button) confirmView.findViewById(R.id.btn_confirm_ok);
        confirmCancelButton = (Button) confirmView.findViewById(R.id.btn_confirm_cancel);
        confirmOkButton.setOnClickListener(this);
        confirmCancelButton.setOnClickListener(this);
        confirmPopup = CommonUtils.createPopupWindow(this, confirmView);
        confirmPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 确认删除
     */
    private void confirmDelete() {
        new Thread(new UploadCheckedRunnable(this)).start();
        confirmPopup.dismiss();
    }

    /**
     * 取消删除确认
     */
    private void dismissConfirm() {
        confirmPopup.dismiss();
    }

    /**
     * 下载文件
     */
    private void saveAllFiles() {
        new Thread(new DownloadCheckedRunnable(this)).start();
    }

    /**
     * 清除搜索
     */
    private void clearSearch() {
        requestFiles();
        currentPage = 0;
        searchType = 0;
        searchPanel.setVisibility(View.GONE);
        searchMask.setVisibility(View.GONE);
        keyword = "";
        searchInput.setText(keyword);
        InputMethodManager manager = 
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int position = intent.getIntExtra("position", -1);
            CloudFile file = (CloudFile) intent.getSerializableExtra("file");
            files.set(position, file);
            fileAdapter.notifyDataSetChanged();
        }
    }

    /* 
     * 按钮单击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 单击返回按钮 
        case R.id.contact_back:
            finish();
            break;
        // 单击传送列表按钮 
        case R.id.contact_button:
            Intent intent = new Intent(this, TransmissionActivity.class);
            intent.putExtra("tab", 0);
            startActivity(intent);
            break;
        // 单击清除按钮 
        case R.id.search_input_clear:
            keyword = "";
            searchInput.setText(keyword);
            clearButton.setVisibility(View.INVISIBLE);
            break;
        // 单击取消搜索
        case R.id.search_input_cancel:
            clearSearch();
            break;
        // 单击搜索按钮
        case R.id.search_toload:
            requestSearch();
            break;
        // 单击编辑按钮
        case R.id.btn_edit_1:
            enterEditMode();
            break;
        // 单击更多按钮
        case R.id.btn_more_1:
            moreMenu.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
            break;
        // 单击上传菜单按钮
        case R.id.btn_upload_menu_1:
            uploadMenu.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
            break;
        // 单击按照文件名称排序按钮
        case R.id.btn_sort_name:
            fetchFiles(2);
            break;
        // 单击按照文件时间排序按钮
        case R.id.btn_sort_time:
            fetchFiles(1);
            break;
        // 单击按照文件大小排序按钮
        case R.id.btn_sort_size:
            fetchFiles(3);
            break;
        // 单击上传菜单中的第一个按钮
        case R.id.btn_download_one:
            showSearch(2);
            break;
        // 单击上传菜单中的第二个按钮
        case R.id.btn_download_all:
            showSearch(1);
            break;
        // 单击全选按钮
        case R.id.cb_select_all:
            toggleSelectAll();
            break;
        // 单击删除按钮
        case R.id.btn_delete_select:
            showDeleteConfirm();
            break;
        // 单击下载按钮
        case R.id.btn_download_1:
            saveAllFiles();
            break;
        // 单击确认按钮
        case R.id.btn_confirm_ok:
            confirmDelete();
            break;
        // 单击取消按钮 
        case R.id.btn_confirm_cancel:
            dismissConfirm();
            break;
        // 单击完成按钮
        case R.id.btn_edit_finish:
            exitEditMode();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcd_refresh_layout);
        initViews();
        initMenus();
        registerRefreshReceiver();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

}
