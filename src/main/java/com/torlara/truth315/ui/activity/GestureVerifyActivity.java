/*
 * Checks the user's gesture against the one stored for the current account. If no gesture is
 * stored, it shows a toast, opens login and finishes, broadcasting a quit action unless launched
 * from login. The forgot-gesture path shows a two-button popup; confirm clears the stored settings
 * and goes to login. The back key is swallowed, so this screen cannot be left with back. onCreate
 * runs views, listeners, then data, and initData may finish the activity.
 */
package com.torlara.truth315.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.StringUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.widget.gesturelock.GestureContentView;

/**
 * 验证手势密码界面
 * 
 */
public class GestureVerifyActivity extends Activity implements View.OnClickListener {
    // 标题
    TextView titleText;
    // 手势密码视图
    GestureContentView gestureView;

    // 可尝试次数
    int maxErrorCount = 20;
    // 已经尝试次数
    int errorCount = 0;

    // 手势容器布局
    private FrameLayout gestureContainer;
    // 忘记手势密码标签
    private TextView forgetGestureText;
    // 是否从登录页面启动本界面
    boolean fromLogin;

    /**
     * Used as the anchor for the forgot-gesture popup.
     */
    private LinearLayout rootLayout;

    // 应用全局常量对象
    MyApplication app;
    // 数据管理对象
    UserInfoStore dataManager;

    /**
     * Created only in showForgetPopup; its buttons exist only after that, so dismissPopup and
     * resetGesturePassword are reachable only once it has been shown.
     */
    private PopupWindow popupWindow;

    private View popupView;

    private Button forgetConfirmButton;

    private Button forgetCancelButton;

    /**
     * 实例化控件对象
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.verify_gesture_root_layout);
        titleText = (TextView) findViewById(R.id.verify_gesture_page_title_text);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        forgetGestureText = (TextView) findViewById(R.id.forget_gesture_password_text);
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        app = ((MyApplication) getApplication());
        dataManager = UserInfoStore.getInstance(getApplicationContext());
        // 获取启动intent对象
        Intent intent = getIntent();
        // A null intent leaves fromLogin at its default false.
        if (intent != null) {
            // 获取fromLogin标记
            fromLogin = intent.getBooleanExtra("isFromLogin", false);
        }
        titleText.setText(R.string.verify_gesture_page_title);
        // 获取手势密码
        String gesturePwd = dataManager.getGesture(app.getAccount());
        if (!StringUtil.isBlank(gesturePwd)) {
            // 创建手势View
            gestureView = new GestureContentView(this, true, gesturePwd, new GestureVerifyCallback(this));
            // 记录手势View的父View
            gestureView.setParentView(gestureContainer);
        } else {
            ToastUtil.showLongToast(this, "获取手势密码时，数据库发生未知错误，请稍后再试");
            // 非登录页启动时通知退出应用
            if (!fromLogin) {
                // The quit broadcast is sent only when fromLogin is false; login is opened in both
                // cases.
                sendBroadcast(new Intent("truth315.action.quitApplication"));
            }
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        // 为忘记手势密码设置事件监听
        forgetGestureText.setOnClickListener(this);
    }

    /**
     * 显示忘记手势密码中按钮对话框
     */
    private void showForgetPopup() {
        // A new popup and buttons are built on each tap, replacing the fields.
        popupView = getLayoutInflater().inflate(R.layout.custom_popup_two_button, null);
        forgetConfirmButton = (Button) popupView.findViewById(R.id.custom_popup_two_confirm_btn);
        forgetCancelButton = (Button) popupView.findViewById(R.id.custom_popup_two_cancel_btn);
        forgetConfirmButton.setOnClickListener(this);
        forgetCancelButton.setOnClickListener(this);
        popupWindow = CommonUtils.createPopupWindow(this, popupView);
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 重置手势密码
     */
    private void resetGesturePassword() {
        // Clears the account's stored login settings with two empty strings and two zeros before
        // leaving.
        dataManager.updateLoginSettings(app.getAccount(), "", "", 0, 0);
        // 非登录页启动时通知忘记手势密码并退出应用
        if (!fromLogin) {
            // Both broadcasts are sent only when not launched from login.
            sendBroadcast(new Intent("truth315.action.forgetGesturePwd"));
            sendBroadcast(new Intent("truth315.action.quitApplication"));
        }
        startActivity(new Intent(this, LoginActivity.class));
        // The popup is dismissed before finish so it does not outlive the activity.
        popupWindow.dismiss();
        finish();
    }

    /**
     * 关闭对话框
     */
    private void dismissPopup() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.forget_gesture_password_text:
            // 显示忘记手势密码中按钮对话框
            showForgetPopup();
            break;
        case R.id.custom_popup_two_confirm_btn:
            // 忘记手势密码确认按钮
            resetGesturePassword();
            break;
        case R.id.custom_popup_two_cancel_btn:
            // 忘记手势密码取消按钮
            dismissPopup();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        // 实例化控件对象
        initViews();
        // 初始化监听事件
        initListeners();
        // 初始化相关数据
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the static flag on MyApplication each time this screen is destroyed.
        MyApplication.debugEnabled = false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Only the first down event of a back press is consumed; returning true stops the default
        // handling. Repeat events of a held key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
