/*
 * Lets the user browse readable, writable entries on device storage, starting one level above the
 * external storage directory, narrow the listing with a keyword, and start an upload. onCreate
 * wires the views; initData then fixes rootDir and currentDir, shows a progress dialog and runs a
 * StorageScanner on a new thread. loadFiles rebuilds displayedFiles and keeps a sorted copy in
 * allFiles. filterFiles later rebuilds displayedFiles from allFiles alone, so a search never
 * rescans the disk. The package-private fields (lists, currentDir, adapter, views) are shared with
 * the handler, watcher, item listener and tasks, which are all built with this activity.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.CustomTextView;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.database.UserInfoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The lint suppression covers both the handler field and the anonymous Handler posted from
 * onClick.
 */
@SuppressLint("HandlerLeak")
public class FileUploadActivity extends BaseActivity {

    /**
     * Created when the activity object is constructed, before onCreate runs, so it already exists
     * when StorageScanner or FileUploadTask is started.
     */
    Handler handler = new FileUploadHandler(this);
    /**
     * 查找父目录的第一个view
     */
    private RelativeLayout parentDirLayout;
    /**
     * 显示路径的view
     */
    CustomTextView pathView;
    /**
     * 顶部的view
     */
    View headerView;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 传输列表
     */
    private ImageView transmissionButton;
    /**
     * 搜索布局
     */
    private FrameLayout searchLayout;
    /**
     * 搜索的输入框
     */
    private EditText searchInput;
    /**
     * 清除按钮
     */
    private ImageView clearButton;
    /**
     * 取消按钮
     */
    private Button cancelButton;
    /**
     * 搜索放层
     */
    private View searchPanel;
    /**
     * 底部搜索按钮的view
     */
    private ImageView searchButton;
    /**
     * 上传按钮
     */
    private ImageView uploadButton;
    /**
     * 上传文字
     */
    private TextView uploadText;

    /**
     * 存放相应的Adapter，对数据进行绑定
     */
    UploadFileAdapter adapter;
    /**
     * 显示列表的view
     */
    ListView fileList;
    /**
     * 空数据的view
     */
    TextView emptyView;
    /**
     * 数据库操作对象
     */
    LocalFileDao fileManager;
    /**
     * 根目录File
     */
    private File rootDir;
    /**
     * 当前页面被点击的Item的
     */
    File currentDir;
    /**
     * 全局对象
     */
    MyApplication app;

    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    private final int codeEight = 8;

    /**
     * 存放搜索的文件
     */
    List displayedFiles = new ArrayList();
    /**
     * 存放初始化的文件
     */
    List allFiles = new ArrayList();

    /**
     * 在首次创建时初始化相应的view
     */
    private void initViews() {
        // The header layout is inflated without a parent, and parentDirLayout is looked up inside
        // it rather than in the activity layout.
        headerView = this.getLayoutInflater().inflate(R.layout.localfile_header, null);
        parentDirLayout = (RelativeLayout) headerView.findViewById(R.id.parent_dir_layout);
        pathView = (CustomTextView) this.findViewById(R.id.localfile_path);
        titleView = (TextView) this.findViewById(R.id.transmission_main_title);
        backButton = (ImageView) this.findViewById(R.id.transmission_main_back);
        transmissionButton = (ImageView) this.findViewById(R.id.transmission_main_list);
        searchLayout = (FrameLayout) this
                .findViewById(R.id.transmission_search_layout);
        searchInput = (EditText) this
                .findViewById(R.id.transmission_search_input);
        clearButton = (ImageView) this
                .findViewById(R.id.transmission_clear_button);
        cancelButton = (Button) this
                .findViewById(R.id.transmission_cancel_search_button);
        fileList = (ListView) this.findViewById(R.id.file_list);
        emptyView = (TextView) this.findViewById(R.id.empty_view);
        searchPanel = this.findViewById(R.id.transmission_search_panel);
        searchButton = (ImageView) this.findViewById(R.id.search_img);
        uploadButton = (ImageView) this.findViewById(R.id.upload_img);
        uploadText = (TextView) this.findViewById(R.id.upload_text);

        // These buttons share this activity's onClick, which dispatches on the view id.
        parentDirLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        transmissionButton.setOnClickListener(this);
        transmissionButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        // Text changes go to the watcher and list taps go to the item listener, and both hold this
        // activity.
        searchInput.addTextChangedListener(new FileUploadSearchWatcher(this));
        fileList.setOnItemClickListener(new FileUploadItemClickListener(this));

        titleView.setText(R.string.upload_title);
        uploadText.setText(R.string.upload_bottom_text);
        uploadButton.setBackgroundResource(R.drawable.upload_bottom_icon);
    }

    /**
     * 加载目录下的文件，根目录只显示非空的文件夹
     *
     * @param dir 传递的当前页面相应的Item的File
     */
    void loadFiles(File dir) {
        // At the root, only non-empty directories that are both readable and writable are kept.
        // Below the root, any readable and writable file or folder is kept. Example: with rootDir
        // /storage/emulated, an empty folder there is hidden, but the same empty folder inside a
        // subfolder would show.
        try {
            boolean isRootDir = false;
            // A null dir leaves isRootDir false and then fails at listFiles inside the try, so
            // both lists stay cleared and the adapter refreshes an empty listing.
            if (dir != null) {
                isRootDir = dir.equals(rootDir) ? true : false;
            }
            // Both lists are cleared before scanning, so a failure partway through never leaves
            // entries from the previous directory.
            displayedFiles.clear();
            allFiles.clear();
            File[] children = dir.listFiles();
            for (File file : children) {
                if (isRootDir) {
                    if (file.isDirectory() && file.canWrite()
                            && file.canRead() && file.listFiles().length > 0) {
                        displayedFiles.add(file);
                    }
                } else {
                    if (file.canWrite() && file.canRead()) {
                        displayedFiles.add(file);
                    }
                }
            }
            // allFiles is filled only after sorting, so filterFiles starts from the same order. An
            // exception anywhere earlier skips both the sort and this copy.
            CommonUtils.sortByFileName(displayedFiles);
            allFiles.addAll(displayedFiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Selection is reset outside the try, so it happens even when the scan fails. adapter must
        // already be assigned, because it is called without a check.
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * 在oncreate中加载数据
     */
    private void initData() {
        // The root is the parent of external storage; for example, /storage/emulated/0 gives
        // /storage/emulated. The parent-directory row never climbs above it.
        this.rootDir = Environment.getExternalStorageDirectory()
                .getParentFile();
        currentDir = rootDir;
        pathView.setText(currentDir.getAbsolutePath());
        fileManager = LocalFileDao.getInstance(this);
        app = (MyApplication) this.getApplication();
        // The processing dialog is shown before the background scan starts.
        ProgressDialogUtil.showProcessingDialog(this);
        // 加载文件
        startLoading();
    }

    /**
     * 加载文件
     */
    private void startLoading() {
        // The storage scan runs on its own thread instead of the main thread.
        new Thread(new StorageScanner(FileUploadActivity.this)).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 查找父目录
            case R.id.parent_dir_layout:
                // Comparing with rootDir keeps navigation inside the root, and a null currentDir
                // is treated the same way.
                if (currentDir == null || currentDir.equals(rootDir)) {
                    ToastUtil.showToast(FileUploadActivity.this, "已经返回到根目录");
                    return;
                }
                // Moving up updates the path label before reloading, and loadFiles then resets the
                // selection.
                currentDir = currentDir.getParentFile();
                pathView.setText(currentDir.getAbsolutePath());
                loadFiles(currentDir);
                break;
            // 监测网络设置，上传文件
            case R.id.upload_img:
                checkNetworkAndUpload();
                break;
            case R.id.transmission_main_back:
                finish();
                break;
            case R.id.search_img:
                // Search opens only while it is hidden, so repeated taps do nothing.
                if (searchLayout.getVisibility() != View.VISIBLE) {
                    searchPanel.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchInput.setFocusable(true);
                    searchInput.requestFocus();
                    // showSoftInput is posted 200 ms later, so it runs after this click handler
                    // has returned and the field has requested focus.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) searchInput
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(searchInput, 0);
                        }
                    }, 200);
                }
                break;
            case R.id.transmission_cancel_search_button:
                searchLayout.setVisibility(View.GONE);
                searchPanel.setVisibility(View.GONE);
                // Clearing the text also fires the watcher registered in initViews.
                searchInput.setText("");
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.transmission_clear_button:
                searchInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.transmission_main_list:
                Intent localIntent = null;
                localIntent = new Intent(FileUploadActivity.this,TransmissionActivity.class);
                // Opens the transmission screen with tab extra 1; the cloud screen passes 0.
                localIntent.putExtra("tab", 1);
                startActivity(localIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.file_upload);
        this.initViews();
        this.initData();
    }

    /**
     * 点击上传按钮后，检查网络，wifi是否连接。然后启用线程去上传文件
     */
    private void checkNetworkAndUpload() {
        // An onlyWifi value of 0 needs any mobile or Wi-Fi connection, and 1 needs Wi-Fi. Any
        // other value skips both checks. Example: onlyWifi 1 with only mobile data shows the Wi-Fi
        // toast and returns.
        int onlyWifi = UserInfoStore.getInstance(this.getApplicationContext())
                .getOnlyWifi(app.getAccount());
        if (onlyWifi == 0) {
            if (!TimeUtil.isMobileConnected(this.getApplicationContext()) && !TimeUtil.isWifiConnected(this.getApplicationContext())) {
                ToastUtil.showToast(FileUploadActivity.this, "当前网络不可用");
                return;
            }
        } else if (onlyWifi == 1) {
            if (!TimeUtil.isWifiConnected(this.getApplicationContext())) {
                ToastUtil.showToast(FileUploadActivity.this, "wifi不可用");
                return;
            }
        }
        // Storage must also be mounted after the network checks pass; the upload then runs on a
        // new thread.
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(FileUploadActivity.this, "SD卡不可用");
        } else {
            new Thread(new FileUploadTask(FileUploadActivity.this)).start();
        }
    }

    /**
     * 按关键字过滤本地文件集合
     *
     * @param value
     */
    @SuppressLint("DefaultLocale")
    public void filterFiles(String value) {
        // 查出符合条件的数据
        this.displayedFiles.clear();
        // A null or empty keyword restores the full allFiles snapshot and hides the clear button.
        if (value == null || value.equals("")) {
            this.displayedFiles.addAll(allFiles);
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            // The keyword and each file name go through the same toPinyin conversion and
            // default-locale lowercasing. Matching is then a substring test on the converted text.
            value = CommonUtils.toPinyin(value).toLowerCase(Locale.getDefault());
            for (File file : (List<File>) allFiles) {
                String name = file.getName();
                name = CommonUtils.toPinyin(name).toLowerCase(Locale.getDefault());
                if (name.equals(value) || name.contains(value)) {
                    this.displayedFiles.add(file);
                }
            }
            clearButton.setVisibility(View.VISIBLE);
        }
        // The search overlay panel is hidden after any filter, and selection is reset because item
        // positions change.
        searchPanel.setVisibility(View.GONE);
        adapter.resetSelection();
        // When nothing matches, the list is hidden and the empty view shows the no-file message.
        if (displayedFiles.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setText(R.string.empty_view_file_text);
            emptyView.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

}
