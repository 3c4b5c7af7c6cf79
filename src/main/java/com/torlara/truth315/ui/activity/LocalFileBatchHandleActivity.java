/*
 * Lets the user act on a batch of local files passed in under the FileDatas extra, using a list
 * whose per-row check states are held by LocalFileBatchAdapter. There are two actions, delete and
 * upload, and each runs its work on a new background thread. Delete goes through a bottom popup.
 * If a checked file has a non-zero upload status in LocalFileDao, an extra confirmation dialog
 * appears before BatchStateRunnable runs; otherwise BatchDeleteRunnable starts at once. The
 * confirm button, title back, hardware back and destroy each set RESULT_OK with the selectedFiles
 * list, and onCreate must run initViews before initData because initData writes into titleView.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ScreenUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class LocalFileBatchHandleActivity extends BaseActivity {

    /**
     * Files received from the caller; check-state keys are used directly as indexes into this
     * list, and this same list object is put into every result Intent.
     */
    ArrayList<UploadFile> selectedFiles = new ArrayList<UploadFile>();
    ListView fileList;
    LocalFileBatchAdapter fileAdapter;
    TextView countView;
    LocalFileDao fileDao;
    MyApplication app;

    private Button dialogOkButton, dialogCancelButton, popupOkButton,
            popupCancelButton;
    private LinearLayout bottomBar;
    private ImageView backButton;
    private TextView titleView, deleteTextView, uploadTextView, message,
            confirmTextView;
    private CheckBox selectAllCheckBox;
    private Dialog deleteDialog;
    private View dialogView, popupView;
    private PopupWindow popupWindow;
    private String title;
    private final int modeNone = 0, modeOne = 1, modeThree = 3, modeFour = 4,
            modeFive = 5, modeSix = 6, modeSeven = 7;

    // 初始化视图
    private void initViews() {
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        backButton = (ImageView) findViewById(R.id.title_bar_reture);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        titleView.setTextSize(ScreenUtil.scaleToScreen(this, 32.0F));

        selectAllCheckBox = (CheckBox) findViewById(R.id.title_bar_selectall);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        selectAllCheckBox
                .setOnCheckedChangeListener(new SelectAllListener(this));

        countView = (TextView) findViewById(R.id.tv_files_count);
        deleteTextView = (TextView) findViewById(R.id.tv_delete);
        deleteTextView.setOnClickListener(this);

        uploadTextView = (TextView) findViewById(R.id.tv_upload);
        uploadTextView.setOnClickListener(this);
        uploadTextView.setText("上传");

        confirmTextView = (TextView) findViewById(R.id.tv_confirm);
        confirmTextView.setOnClickListener(this);

        fileList = (ListView) findViewById(R.id.list_filemanager);

        fileAdapter = new LocalFileBatchAdapter(this);
        fileAdapter.resetChecked();
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(new LocalFileItemClickListener(this));
    }

    // 加载数据
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The caller must supply a FileDatas list: if the extra is absent, addAll receives
            // null and throws a NullPointerException.
            selectedFiles.addAll((ArrayList) intent
                    .getSerializableExtra("FileDatas"));
            title = intent.getStringExtra("title");
            titleView
                    .setText(title
                            + getResources().getString(R.string.list_select));
            // Message 0 is only queued on the handler here, not handled inline.
            handler.sendEmptyMessage(0);
        }
        fileDao = LocalFileDao.getInstance(getApplicationContext());
        app = (MyApplication) getApplication();
    }

    // 删除弹出框
    private void dismissDeleteDialog() {
        if (null != deleteDialog && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Only reachable from the confirmation dialog's OK button, so deleteDialog is already set; the
     * worker thread is started first and the dialog closes without waiting for it.
     */
    private void deleteFilesInBackground() {
        Thread thread = new Thread(new BatchStateRunnable(this));
        thread.start();
        deleteDialog.dismiss();

    }

    // 删除文件提示框
    private void showDeleteConfirmDialog() {
        // A fresh view and dialog are built on every call, replacing the previous button, message
        // and dialog fields.
        dialogView = getLayoutInflater().inflate(R.layout.dialog_batch_delete,
                null);
        dialogOkButton = (Button) dialogView
                .findViewById(R.id.dialog_ok);
        dialogCancelButton = (Button) dialogView
                .findViewById(R.id.dialog_cancel);
        message = (TextView) dialogView
                .findViewById(R.id.dialog_message);

        dialogOkButton.setOnClickListener(this);
        dialogCancelButton.setOnClickListener(this);
        message.setText("有文件正在传输列表中，是否继续删除？");
        // The dialog wraps the inflated view, is shown right away and is kept in deleteDialog so
        // the OK and cancel handlers can close it.
        deleteDialog = CommonUtils.createFullWidthDialog(this, dialogView);
        deleteDialog.show();
    }

    // 上传选择列表
    private void showUploadPopup() {
        // The popup opens only if at least one row is checked; with nothing checked, tapping
        // delete has no visible effect.
        boolean hasCheck = false;

        for (int i = 0; i < fileAdapter.getCheckedStates().size(); i++) {
            if (fileAdapter.getCheckedStates().get(i)) {
                hasCheck = true;
                break;
            }
        }
        if (hasCheck) {
            popupView = getLayoutInflater().inflate(
                    R.layout.dialog_upload_selectlist, null);
            popupOkButton = (Button) popupView
                    .findViewById(R.id.dialog_upload_ok);
            popupCancelButton = (Button) popupView
                    .findViewById(R.id.dialog_upload_cancel);

            popupOkButton.setOnClickListener(this);
            popupCancelButton.setOnClickListener(this);

            // Full width and wrap-content height, anchored at the bottom of the window via the
            // bottom bar, and focusable so it takes focus from the list while open.
            popupWindow = new PopupWindow(popupView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
        }
    }

    // 关闭上传
    private void dismissPopup() {
        // Only reachable from the popup's cancel button, so popupWindow is set by then.
        popupWindow.dismiss();
    }

    private void startUpload() {
        // The account's network preference decides the check: 0 accepts mobile data or Wi-Fi, 1
        // requires Wi-Fi, and any other value skips the network check. For example, preference 1
        // with only mobile data connected shows the Wi-Fi toast and returns without uploading.
        int netType = UserInfoStore.getInstance(this).getOnlyWifi(
                app.getAccount());
        if (netType == 0)// wifi，3g网络均可用
        {
            if (!TimeUtil.isMobileConnected(this)
                    && !TimeUtil.isWifiConnected(this)) {
                ToastUtil.showToast(this, "当前网络不可用");
                return;
            }
        } else if (netType == 1)// wifi
        {
            if (!TimeUtil.isWifiConnected(this)) {
                ToastUtil.showToast(this, "wifi不可用");
                return;
            }
        }
        // External storage must be mounted as well; only then does the upload start, on a new
        // thread so the UI thread is not held.
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(this, "SD卡不可用");
        } else {
            Thread thread = new Thread(new LocalFileBatchUploadRunnable(this));
            thread.start();
        }
    }

    /**
     * Returns true as soon as one checked row's file has a non-zero upload status for the current
     * account. Keys 0 to size()-1 of the check array are read, and each key indexes selectedFiles;
     * e.g. states {0:true, 1:false} with file 0 at status 2 gives true.
     */
    private boolean hasTransferringSelected() {
        boolean hasTransferring = false;
        SparseBooleanArray sba = fileAdapter.getCheckedStates();

        for (int i = 0; i < sba.size(); i++) {
            if (sba.get(i)) {
                UploadFile data = (UploadFile) selectedFiles.get(i);
                int state = fileDao.getUploadStatus(app.getAccount(), data.getFileId());
                if (state != 0) {
                    hasTransferring = true;
                    break;
                }
            }
        }
        return hasTransferring;
    }

    // 确认删除选中的文件
    private void confirmUpload() {

        // Reached from the popup's OK button: selected files with a non-zero status need the extra
        // dialog, otherwise BatchDeleteRunnable starts at once; the popup is closed in both cases.
        if (hasTransferringSelected()) {
            showDeleteConfirmDialog();
        } else {
            Thread thread = new Thread(new BatchDeleteRunnable(this));
            thread.start();
        }
        popupWindow.dismiss();
    }

    // 窗体点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The delete label only opens the selection popup; the delete work begins from the
            // popup's OK button.
            case R.id.tv_delete:
                showUploadPopup();
                break;
            case R.id.tv_upload:
                startUpload();
                break;
            // Hands back the selectedFiles list with RESULT_OK and closes; the title back button
            // below does exactly the same.
            case R.id.tv_confirm:
                // 完成事件
                Intent intent = new Intent();
                intent.putExtra("FileDatas", selectedFiles);
                setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.dialog_ok:
                deleteFilesInBackground();
                break;
            case R.id.dialog_cancel:
                dismissDeleteDialog();
                break;
            case R.id.dialog_upload_ok:
                confirmUpload();
                break;
            case R.id.dialog_upload_cancel:
                dismissPopup();
                break;
            case R.id.title_bar_reture: {
                Intent intent_title_return = new Intent();
                intent_title_return.putExtra("FileDatas", selectedFiles);
                setResult(RESULT_OK, intent_title_return);
                finish();
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanager);
        initViews();
        initData();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Intent intent = new Intent();
        intent.putExtra("FileDatas", selectedFiles);
        setResult(RESULT_OK, intent);
        // A broadcast with the bare action "refresh" goes out whenever the activity is destroyed,
        // whichever exit path was taken.
        Intent intent_destroy = new Intent("refresh");
        sendBroadcast(intent_destroy);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键点击事件
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // Only the first back key event is handled here, returning the list like the confirm
            // button.
            Intent intent = new Intent();
            intent.putExtra("FileDatas", selectedFiles);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        // Other keys, and auto-repeats of a held back key, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built as a field initializer, so it already exists when initData posts message 0 during
     * onCreate.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new LocalFileHandler(this);
}
