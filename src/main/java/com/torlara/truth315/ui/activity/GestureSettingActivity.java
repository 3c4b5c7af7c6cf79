/*
 * Screen for turning the gesture lock on or off for the current account. onResume reads the stored
 * status flag and gesture string and counts the lock as enabled only when the flag is 1 and the
 * gesture is non-blank. The checkbox is set from that, and onCheckedChanged shows or hides the
 * change-gesture row. The set-gesture row opens SetGestureLockActivity and adds isCancelGesturePwd
 * when enabled. Reading state in onResume makes the screen reflect changes made on the screens it
 * opens.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.StringUtil;

/**
 * 手势密码开关设置界面
 * 
 */
public class GestureSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ImageView backButton;
    private TextView titleText;
    // 设置手势开关
    private CheckBox gestureSwitch;
    // 修改手势密码布局
    private RelativeLayout changeGestureLayout;
    // 设置手势密码布局
    private RelativeLayout setGestureLayout;
    // 全局变量
    private MyApplication app;
    // 数据库对象
    private UserInfoStore dataManager;
    // 是否设置手势密码
    private boolean gestureEnabled;

    /**
     * 实例化控件对象
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.request_setting_back_btn);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.request_setting_title_text);
        titleText.setText(R.string.gesture_setting_page_title);
        gestureSwitch = (CheckBox) findViewById(R.id.gesture_switch_btn);
        changeGestureLayout = (RelativeLayout) findViewById(R.id.change_gesture_layout);
        changeGestureLayout.setOnClickListener(this);
        setGestureLayout = (RelativeLayout) findViewById(R.id.set_gesture_layout);
        setGestureLayout.setOnClickListener(this);
        // The listener is attached here, so the later setChecked calls in onResume can also drive
        // the row's visibility when the checked state changes.
        gestureSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        app = (MyApplication) getApplicationContext();
        dataManager = UserInfoStore.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        initViews();
        initData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.gesture_switch_btn:
            // 设置手势开关按钮
            if (isChecked) {
                changeGestureLayout.setVisibility(View.VISIBLE);
            } else {
                changeGestureLayout.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.request_setting_back_btn:
            // 返回键
            finish();
            break;
        case R.id.set_gesture_layout:
            // 设置手势密码项
            Intent intent = new Intent();
            // The extra is only put when the lock is enabled; otherwise the intent carries no such
            // key.
            if (gestureEnabled) {
                intent.putExtra("isCancelGesturePwd", true);
            }
            intent.setClass(this, SetGestureLockActivity.class);
            startActivity(intent);
            break;
        case R.id.change_gesture_layout:
            // 修改手势密码项
            startActivity(new Intent(this, ResetGestureLockActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否开启手势密码
        int gestureStatus = dataManager.getSetGesture(app.getAccount());
        String gestureValue = dataManager.getGesture(app.getAccount());
        if (gestureStatus == 1 && !StringUtil.isBlank(gestureValue)) {
            // 已开启且不为空 >> 开启
            gestureEnabled = true;
        } else {
            // 已开启但为空或者未开启 >> 未开启
            gestureEnabled = false;
        }
        if (gestureEnabled) {
            gestureSwitch.setChecked(true);
        } else {
            gestureSwitch.setChecked(false);
        }
    }
}
