/*
 * Screen for acting on many cloud files at once. It receives a file list and a title through the
 * intent, shows the list with checkable rows, and offers delete, download and cancel actions. Row
 * clicks and the select-all checkbox go to listeners built around this activity. The delete button
 * opens a bottom popup only when at least one row is checked, and the popup's confirm button
 * starts a background thread. On destroy, the current fileDatas list is broadcast under the action
 * "refresh".
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 云存证稿件批量操作界面
 */
@SuppressLint("HandlerLeak")
public class CloudFileBatchHandleActivity extends BaseActivity
{
    /**
     * Message codes for handler; msgStart is sent once the intent data has been loaded.
     */
    private final int msgStart = 0;
    
    private final int msgLoaded = 1;
    
    private final int msgEmpty = 2;
    
    private final int msgDeleteDone = 3;
    
    private final int msgDownloadDone = 4;
    
    private final int msgError = 5;
    
    private LinearLayout rootLayout;
    
    private ImageView backButton;
    
    private TextView titleText;
    
    private TextView deleteButton;
    
    private TextView downloadButton;
    
    private TextView cancelButton;
    
    ListView fileListView;
    
    TextView emptyView;
    
    private CheckBox selectAllCheck;
    
    CloudFileDao cloudManager;
    
    private String title;
    
    /**
     * Raw list filled from the FileDatas extra; the same list object is put into the broadcast
     * sent from onDestroy.
     */
    ArrayList fileDatas = new ArrayList();
    
    CloudFileAdapter fileAdapter;
    
    MyApplication app;
    
    private PopupWindow actionPopup;
    
    private View popupView;
    
    private Button popupConfirmButton;
    
    private Button popupCancelButton;
    
    /**
     * Built when the activity object is constructed, before onCreate, and public so code outside
     * this class can post to it.
     */
    public Handler handler = new CloudFileBatchHandler(this);
    
    /**
     * 初始化界面
     */
    private void initViews()
    {
        rootLayout = (LinearLayout)this.findViewById(R.id.cloud_file_layout);
        backButton = (ImageView)this.findViewById(R.id.title_left_btn);
        backButton.setOnClickListener(this);
        titleText = (TextView)this.findViewById(R.id.title_center_tv);
        // The title size is 32 scaled through ScreenUtil for the current screen, not a fixed
        // value.
        titleText.setTextSize(ScreenUtil.scaleToScreen(this, 32.0F));
        selectAllCheck = (CheckBox)this.findViewById(R.id.title_btn_select_all);
        selectAllCheck.setVisibility(View.VISIBLE);
        selectAllCheck.setOnCheckedChangeListener(new CloudFileSelectAllListener(this));
        emptyView = (TextView)this.findViewById(R.id.cloud_file_batch_handle_empty);
        deleteButton = (TextView)this.findViewById(R.id.cloud_file_batch_handle_delete_btn);
        deleteButton.setOnClickListener(this);
        downloadButton = (TextView)this.findViewById(R.id.cloud_file_batch_handle_download_btn);
        downloadButton.setOnClickListener(this);
        downloadButton.setText("下载");
        cancelButton = (TextView)this.findViewById(R.id.cloud_file_batch_handle_cancel_btn);
        cancelButton.setOnClickListener(this);
        fileListView = (ListView)this.findViewById(R.id.cloud_file_batch_handle_list);
        fileAdapter = new CloudFileAdapter(this);
        fileAdapter.clearSelection();
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new CloudFileItemClickListener(this));
    }
    
    /**
     * Runs CloudFileBatchDeleteTask with the given ids on a new thread so the caller is not held
     * up; each call starts its own thread.
     */
    final void startBatchProcess(final ArrayList ids)
    {
        Thread thread = new Thread(new CloudFileBatchDeleteTask(this, ids));
        thread.start();
    }
    
    /**
     * 加载传递过来的数据
     */
    private void loadIntentData()
    {
        Intent intent = this.getIntent();
        if (intent != null)
        {
            // 获得传递数据
            fileDatas.addAll((ArrayList)intent.getSerializableExtra("FileDatas"));
            title = intent.getStringExtra("title");
            titleText.setText(title + getResources().getString(R.string.title_cloud_file_detail));
            
            // msgStart is queued only after the list and title are in place.
            handler.sendEmptyMessage(msgStart);
        }
        cloudManager = CloudFileDao.getInstance(getApplicationContext());
        app = (MyApplication)getApplication();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.cloud_file_batch_handle_delete_btn:
                showActionPopup();
                break;
            case R.id.cloud_file_batch_handle_cancel_btn:
                finish();
                break;
            case R.id.cloud_file_batch_handle_download_btn:
                downloadSelected();
                break;
            // confirm_btn and cancel_btn belong to the popup view, whose buttons are also wired to
            // this method.
            case R.id.confirm_btn:
                deleteSelected();
                break;
            case R.id.cancel_btn:
                dismissActionPopup();
                break;
        }
    }
    
    /**
     * 显示底部操作菜单
     */
    private void showActionPopup()
    {
        // Scans the adapter's checked flags for any true value; with nothing checked, the delete
        // button does nothing.
        boolean isSelected = false;
        // 判断是否选择了项
        for (int i = 0; i < fileAdapter.getCheckedItems().size(); ++i)
        {
            if (fileAdapter.getCheckedItems().get(i))
            {
                isSelected = true;
                break;
            }
        }
        // 如果选择了项
        if (isSelected)
        {
            LayoutInflater inflater = this.getLayoutInflater();
            popupView = inflater.inflate(R.layout.popup_action, null);
            popupConfirmButton = (Button)popupView.findViewById(R.id.confirm_btn);
            popupCancelButton = (Button)popupView.findViewById(R.id.cancel_btn);
            popupConfirmButton.setOnClickListener(this);
            popupCancelButton.setOnClickListener(this);
            // A new popup is built on every press, spanning the full width at its content height,
            // and it is shown at the bottom of rootLayout.
            actionPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            actionPopup.setFocusable(true);
            // Being focusable with a background drawable lets the popup take key input and be
            // dismissed by touches outside it.
            actionPopup.setBackgroundDrawable(new BitmapDrawable());
            actionPopup.setAnimationStyle(R.style.PopupAnimation);
            actionPopup.showAtLocation(this.rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }
    
    private void dismissActionPopup()
    {
        // actionPopup is assigned only in showActionPopup, and cancel_btn exists only inside that
        // popup, so a click here always finds it set.
        actionPopup.dismiss();
    }
    
    private void downloadSelected()
    {
        Thread thread = new Thread(new CloudFileBatchDownloadTask(this));
        thread.start();
    }
    
    private void deleteSelected()
    {
        // The confirm action starts CloudFileBatchDownloadLauncher on a new thread and closes the
        // popup at once, without waiting for the thread.
        Thread thread = new Thread(new CloudFileBatchDownloadLauncher(this));
        thread.start();
        actionPopup.dismiss();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cloud_file_batch_handle);
        
        initViews();
        
        // loadIntentData must follow initViews because it writes to titleText.
        loadIntentData();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 发送刷新广播，通知列表更新数据
        Intent intent = new Intent("refresh");
        intent.putExtra("FileDatas", fileDatas);
        CloudFileBatchHandleActivity.this.sendBroadcast(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press finishes the screen; repeats while the key is held go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            finish(); // 结束Activity&从stack中移除
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
