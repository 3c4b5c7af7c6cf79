package com.torlara.truth315.ui.activity;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.UploadTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.BitmapUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class PhotoBrowseGroupActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private ImageView backButton;
    private TextView titleView;
    GridView gridView;
    TextView countView;
    Button clearButton;
    TextView selectedCountView;
    Button uploadButton;
    LinearLayout bottomBar;
    String folderId;
    ArrayList photoList;
    PhotoGridAdapter gridAdapter;
    PhotoGroupHandler albumLoader;
    SparseBooleanArray checkedItems;
    int pageIndex;
    private com.torlara.truth315.database.LocalFileDao uploadRecordStore;
    private MyApplication app;
    private AlbumDeletedReceiver deletedReceiver;

    private UploadFile buildUploadItem(com.torlara.truth315.model.AlbumFile albumFile) {
        UploadFile fileItem = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            long currentTime = System.currentTimeMillis();
            File sourceFile = new File(albumFile.getPath());
            fileItem = new UploadFile();
            fileItem.setAccount(app.getAccount());
            fileItem.setFileName(albumFile.getName());
            fileItem.setFileSize(sourceFile.length());
            int cursor = sourceFile.getAbsolutePath().lastIndexOf("/");
            String dirPath = sourceFile.getAbsolutePath().substring(0, cursor + 1);
            Crypt2 crypt2 = new Crypt2();
            fileItem.setFileId(new String(crypt2.GenerateFileID(new StringBuilder(String.valueOf(dirPath)).append("\u0000").toString().getBytes(), new StringBuilder(String.valueOf(sourceFile.getName())).append("\u0000").toString().getBytes(), new StringBuilder(String.valueOf(app.getAccount())).append("\u0000").toString().getBytes())));
            fileItem.setFolderType("1003");
            fileItem.setLocalPath(sourceFile.getAbsolutePath());
            fileItem.setRemotePath("Root\\手机拍照");
            fileItem.setCreateTime(currentTime);
            fileItem.setState(2);
            fileItem.setDescription("");
            fileItem.setRemark("");
            fileItem.setProgress(0);
            try {
                Bitmap thumbnail = BitmapUtils.decodeSampledFile(albumFile.getPath(), 100, 100);
                fileItem.setThumbnail(bitmapToPng(BitmapUtils.centerCropSquare(thumbnail, 100)));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            int dotPos = albumFile.getName().lastIndexOf(".");
            String extension = albumFile.getName().substring(dotPos + 1, albumFile.getName().length());
            fileItem.setExtension(extension);
            uploadRecordStore.insert(fileItem);
        } else {
            ToastUtil.showToast(this, R.string.sdcard_unavailable);
        }
        return fileItem;
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_no_help_back);
        titleView = (TextView) findViewById(R.id.title_image_txt);
        gridView = (GridView) findViewById(R.id.gv_photo_browse_grid);
        countView = (TextView) findViewById(R.id.textviewNumber);
        clearButton = (Button) findViewById(R.id.btn_photo_browse_cancel);
        selectedCountView = (TextView) findViewById(R.id.textviewNumber_click);
        uploadButton = (Button) findViewById(R.id.btn_photo_browse_upload);
        bottomBar = (LinearLayout) findViewById(R.id.layout);
        folderId = getIntent().getStringExtra("folderId");
        photoList = new ArrayList();
        titleView.setText(getIntent().getStringExtra("folderName"));
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    private void initData() {
        pageIndex = 0;
        albumLoader = new PhotoGroupHandler(this);
        uploadRecordStore = com.torlara.truth315.database.LocalFileDao.getInstance(this);
        gridAdapter = new PhotoGridAdapter(this, this);
        checkedItems = new SparseBooleanArray();
        gridView.setAdapter(gridAdapter);
        gridView.setOnScrollListener(this);
        app = (MyApplication) getApplication();
        new Thread(new LoadBucketImagesRunnable(this)).start();
    }

    private void closeActivity() {
        finish();
    }

    private void clearSelection() {
        clearButton.setEnabled(false);
        uploadButton.setEnabled(false);
        selectedCountView.setText(String.valueOf(0));
        pageIndex = 0;
        checkedItems.clear();
        gridAdapter.notifyDataSetChanged();
    }

    private void startUpload() {
        int onlyWifi = UserInfoStore.getInstance(this).getOnlyWifi(app.getAccount());
        if (onlyWifi == 0) {
            if (!TimeUtil.isMobileConnected(this) && !TimeUtil.isWifiConnected(this)) {
                ToastUtil.showToast(this, "当前网络不可用");
                return;
            }
        } else if (onlyWifi == 1 && !TimeUtil.isWifiConnected(this)) {
            ToastUtil.showToast(this, "wifi不可用");
            return;
        }
        if (TimeUtil.isExternalStorageMounted()) {
            ArrayList uploadList = new ArrayList();
            for (int i = 0; i < photoList.size(); i++) {
                if (checkedItems.get(i)) {
                    AlbumFile albumFile = (AlbumFile) photoList.get(i);
                    if (!uploadRecordStore.hasFileAtPath(app.getAccount(), albumFile.getPath())) {
                        UploadFile uploadItem = buildUploadItem(albumFile);
                        if (uploadItem != null) {
                            uploadList.add(uploadItem);
                        }
                    }
                }
            }
            if (uploadList.size() > 0) {
                new UploadTask(this, uploadList).execute(new Void[0]);
            } else {
                ToastUtil.showToast(this, "文件已经成功上传或在上传列表中");
            }
        } else {
            ToastUtil.showToast(this, "SD卡不可用");
        }
    }

    public byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOutputStream);
        return byteOutputStream.toByteArray();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case 2131231006:
                clearSelection();
                return;
            case 2131231008:
                startUpload();
                return;
            case 2131231367:
                closeActivity();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse_group);
        initViews();
        initData();
        deletedReceiver = new AlbumDeletedReceiver(this);
        registerReceiver(deletedReceiver, new IntentFilter("album_deleted"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deletedReceiver);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (view.getId()) {
            case 2131231003:
                switch (scrollState) {
                    case 0:
                        int startIndex = view.getFirstVisiblePosition();
                        int endIndex = view.getLastVisiblePosition();
                        new Thread(new PhotoThumbnailLoader(this, startIndex, endIndex)).start();
                        return;
                    case 1:
                    case 2:
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

}
