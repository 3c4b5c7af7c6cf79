/*
 * Lets the user pick a load count between 1 and 3 with plus and minus buttons. The value starts
 * from the count stored for the current account and is shown in an edit field watched by
 * LoadNumberWatcher. Nothing is saved until onDestroy. There the count is written to the store,
 * broadcast, passed to the application object and used to resize the ThreadPool.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.ui.base.BaseActivity;

/**
 * 加载用户数设置界面
 * 
 */
public class LoadNumberSettingActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private Button increaseButton;
    private Button decreaseButton;
    EditText numberEdit;
    // 数据库对象
    private UserInfoStore dataManager;
    // 加载用户数
    int taskNumber;
    private LoadNumberWatcher numberWatcher;
    private MyApplication app;

    /**
     * 实例化控件对象
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.request_setting_back_btn);
        titleText = (TextView) findViewById(R.id.request_setting_title_text);
        increaseButton = (Button) findViewById(R.id.load_num_increase_btn);
        decreaseButton = (Button) findViewById(R.id.load_num_decrease_btn);
        numberEdit = (EditText) findViewById(R.id.load_num_setting_edit);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dataManager = UserInfoStore.getInstance(getApplicationContext());
        app = (MyApplication) getApplication();
        backButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        titleText.setText(R.string.load_num_setting_page_title);
        numberWatcher = new LoadNumberWatcher(this);
        numberEdit.addTextChangedListener(numberWatcher);
        // 获取用户数显示在界面
        taskNumber = dataManager.getMaxTaskNumber(app.getAccount());
        // Setting the text counts as an edit, so the number watcher also sees this first value.
        numberEdit.setText(String.valueOf(taskNumber));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_num_setting);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.request_setting_back_btn:
            // 返回键
            finish();
            break;
        case R.id.load_num_increase_btn:
            // 增加加载用户数
            if (taskNumber >= 3) {
                taskNumber = 3;
            } else {
                taskNumber++;
            }
            numberEdit.setText(String.valueOf(taskNumber));
            break;
        case R.id.load_num_decrease_btn:
            // 减小加载用户数
            if (taskNumber <= 1) {
                taskNumber = 1;
            } else {
                taskNumber--;
            }
            numberEdit.setText(String.valueOf(taskNumber));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving happens only here, so the chosen count is kept only when the activity is
        // destroyed. The store write comes first, then the broadcast, the application setter and
        // the pool size.
        dataManager.updateMaxTaskNumber(app.getAccount(), taskNumber);
        // 最大并发数改变广播
        Intent intent = new Intent("truth315.action.maxTaskNumber");
        // Receivers read the count under the "maxTaskNumber" extra key.
        intent.putExtra("maxTaskNumber", taskNumber);
        sendBroadcast(intent);
        // 设置全局的最大用户数变量
        app.setServerPort(taskNumber);
        // 设置数据处理线程池大小
        ThreadPool.getInstance(this).setPoolSize(taskNumber);
    }
}
