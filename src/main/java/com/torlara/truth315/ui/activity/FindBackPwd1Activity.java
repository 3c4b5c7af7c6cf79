/*
 * Runs the first step of password recovery. The user enters a phone number, asks for an SMS code,
 * then submits the code to be checked. Asking for a code starts TimerService with the number and
 * disables the get-code button at once. The TimerReceiver registered in onCreate then updates that
 * button and the countdown text from the service's broadcasts. Both network calls show a
 * processing dialog and report to one shared FindBackPwd1Handler. A non-zero timeout held by
 * MyApplication keeps the button disabled when the screen opens.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.model.ListRequest;
import com.torlara.truth315.receiver.TimerReceiver;
import com.torlara.truth315.service.TimerService;
import com.torlara.truth315.task.StatusTask;
import com.torlara.truth315.task.SendVerifyCodeTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

/**
 * 找回密码验证短信界面
 * 
 */
public class FindBackPwd1Activity extends BaseActivity implements View.OnFocusChangeListener {
    private ImageView backButton;
    private TextView titleText;
    // 手机号码输入框
    EditText phoneEdit;
    // 重新获取验证码
    private Button getCodeButton;
    // 验证码输入框
    EditText codeEdit;
    private Button submitButton;
    // 清除手机号按钮
    ImageView clearPhoneButton;
    // 清除验证码按钮
    ImageView clearCodeButton;
    // 倒计时计数
    TextView countdownText;

    /**
     * Registered in onCreate and unregistered in onDestroy. It is built with the get-code button
     * and countdown text, so it must be created after initViews has filled those fields.
     */
    private TimerReceiver countdownReceiver;

    // 手机号码输入监听
    private PhoneNumberWatcher phoneWatcher;
    // 验证码输入监听
    private CaptchaWatcher codeWatcher;
    // 获取及提交验证码网络请求回调
    private FindBackPwd1Handler sendCodeCallback;

    /**
     * Read in initListeners to decide the get-code button's first state.
     */
    private MyApplication app;

    // 实例化控件对象
    private void initViews() {
        getCodeButton = (Button) findViewById(R.id.re_get_code_btn);
        submitButton = (Button) findViewById(R.id.find_back_pwd_submit_btn_1);
        phoneEdit = (EditText) findViewById(R.id.find_back_pwd_mobile_edit);
        codeEdit = (EditText) findViewById(R.id.find_back_pwd_captcha_edit);
        backButton = (ImageView) findViewById(R.id.request_setting_back_btn);
        clearPhoneButton = (ImageView) findViewById(R.id.clear_phone_btn);
        clearCodeButton = (ImageView) findViewById(R.id.clear_code_btn);
        titleText = (TextView) findViewById(R.id.request_setting_title_text);
        countdownText = (TextView) findViewById(R.id.countdown_time_text);
    }

    /**
     * 更新清除手机号按钮的可见性
     * 
     * @param hasFocus
     *            手机号输入框当前是否为输入状态
     */
    private void updateClearPhoneVisibility(boolean hasFocus) {
        // The clear button shows only when the field is focused and its trimmed text is non-empty.
        // For example, focused " 138 " shows it, focused "   " hides it, and any unfocused field
        // hides it.
        if (hasFocus) {
            String phone = phoneEdit.getText().toString().trim();
            if (phone == null || phone.length() <= 0) {
                clearPhoneButton.setVisibility(View.INVISIBLE);
            } else {
                clearPhoneButton.setVisibility(View.VISIBLE);
            }
        } else {
            clearPhoneButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新清除验证码按钮的可见性
     * 
     * @param hasFocus
     *            验证码输入框当前是否为输入状态
     */
    private void updateClearCodeVisibility(boolean hasFocus) {
        // Same rule as the phone field. A focused code field holding only spaces still hides the
        // clear button because the text is trimmed first.
        if (hasFocus) {
            String code = codeEdit.getText().toString().trim();
            if (code == null || code.length() <= 0) {
                clearCodeButton.setVisibility(View.INVISIBLE);
            } else {
                clearCodeButton.setVisibility(View.VISIBLE);
            }
        } else {
            clearCodeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run after initViews because every view field is dereferenced here. The activity is the
     * click and focus listener for all wired views, so onClick and onFocusChange dispatch by view
     * id.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);
        // 手机号输入监听
        phoneWatcher = new PhoneNumberWatcher(this, this);
        // 验证码输入监听
        codeWatcher = new CaptchaWatcher(this, this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        titleText.setText("找回密码");
        // One handler instance serves both the send-code task and the verify task.
        sendCodeCallback = new FindBackPwd1Handler(this);
        app = (MyApplication) getApplicationContext();
        // 倒计时已结束时，直接显示可操作的按钮
        if (app.getTimeout() == 0) {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
        } else {
            // The remaining count is shown in the label, e.g. a timeout of 42 gives "获取验证码(42)"
            // with the button disabled.
            getCodeButton.setText("获取验证码(" + app.getTimeout() + ")");
            getCodeButton.setEnabled(false);
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        // 网络检查
        if (!TimeUtil.isMobileConnected(this) && !TimeUtil.isWifiConnected(this)) {
            // With neither mobile nor Wi-Fi connected the method stops here, before the countdown
            // service is started.
            ToastUtil.showToast(this, "请检查您的网络连接");
            return;
        }

        // 获取手机号
        String phone = phoneEdit.getText().toString().trim();
        // 校验手机号码数据
        if (phone == null || phone.length() != 11) {
            // Only the length is checked: the trimmed text must be exactly 11 characters, with no
            // digit check. A 10-character number is rejected and nothing is sent.
            ToastUtil.showToast(this, "请确定绑定的手机号码是否正确");
            return;
        }
        // The countdown service is started, with the number as the "mobile_number" extra, before
        // the request is sent. The button is disabled immediately so a second tap cannot fire
        // another request.
        startService(new Intent(this, TimerService.class).putExtra("mobile_number", phone));
        getCodeButton.setEnabled(false);
        // Shows 60 until the first broadcast from the service reaches the receiver and replaces
        // the label.
        getCodeButton.setText("获取验证码(" + 60 + ")");
        // Code, token and message are empty strings here; type 3 and channel 1 match the values
        // sent when the code is verified.
        ListRequest request = new ListRequest();
        // 手机号
        request.setPhone(phone);
        // 验证码
        request.setCode("");
        // 验证码类型
        request.setType(3);
        // 下发验证码的渠道类型
        request.setChannel(1);
        // 验证token
        request.setToken("");
        // 文本描述
        request.setMessage("");
        // The dialog is shown before the asynchronous task starts, so it is already up while the
        // request runs.
        ProgressDialogUtil.showProcessingDialog(this);
        // SendVerifyCodeTask requests the code and StatusTask in submitVerifyCode checks it. Both report
        // to the same sendCodeCallback.
        new SendVerifyCodeTask(this, sendCodeCallback, request).execute();
    }

    /**
     * 验证找回密码的验证码
     */
    private void submitVerifyCode() {
        // 网络检查
        if (!TimeUtil.isMobileConnected(this) && !TimeUtil.isWifiConnected(this)) {
            // Same connectivity check as sendVerifyCode; no request is built when offline.
            ToastUtil.showToast(this, "请检查您的网络连接");
            return;
        }

        // 获取输入的验证码
        String code = codeEdit.getText().toString().trim();
        // 获取输入的手机号
        String phone = phoneEdit.getText().toString().trim();
        // 校验验证码
        if (code == null || code.length() != 6) {
            // The code must be exactly 6 characters after trimming, e.g. "12345" is rejected. The
            // phone field is not re-validated here, so its current text is sent as is.
            ToastUtil.showToast(this, "请输入6位验证码");
            return;
        }
        // Same type and channel as the send request, now carrying the entered code.
        ListRequest request = new ListRequest();
        request.setPhone(phone);
        request.setCode(code);
        // 验证码类型
        request.setType(3);
        // 下发验证码的渠道类型
        request.setChannel(1);
        // 验证token
        request.setToken("");
        // 文本描述
        request.setMessage("");
        ProgressDialogUtil.showProcessingDialog(this);
        new StatusTask(this, sendCodeCallback, request).execute();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id selects the action.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.request_setting_back_btn:
            // 返回键
            goBack();
            break;
        case R.id.find_back_pwd_submit_btn_1:
            // 下一步
            submitVerifyCode();
            break;
        case R.id.re_get_code_btn:
            // 重新获取验证码
            sendVerifyCode();
            break;
        case R.id.clear_phone_btn:
            // 清空输入的手机号
            clearPhone();
            break;
        case R.id.clear_code_btn:
            // 清空输入的验证码
            clearCode();
            break;
        default:
            break;
        }
    }

    /**
     * 返回上一个Activity
     */
    private void goBack() {
        finish();
    }

    /**
     * 清除输入的手机号码
     */
    private void clearPhone() {
        // Setting empty text counts as an edit, so the phone watcher sees it like typed input.
        phoneEdit.setText("");
    }

    /**
     * 清空输入的验证码
     */
    private void clearCode() {
        codeEdit.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before listeners and the receiver reference them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_back_pwd_step1);
        initViews();
        initListeners();
        registerCountdownReceiver();
    }

    /**
     * 注册倒计时广播接受者
     */
    private void registerCountdownReceiver() {
        // Only broadcasts with the single action given to this filter reach the receiver.
        countdownReceiver = new TimerReceiver(getCodeButton, countdownText);
        IntentFilter filter = new IntentFilter("com.ehina110.truth315.timerservice.action.time");
        registerReceiver(countdownReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerCountdownReceiver in onCreate; each registration is undone once here.
        super.onDestroy();
        // 解注册广播
        unregisterReceiver(countdownReceiver);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two edit fields are registered for focus changes; other ids fall through.
        switch (v.getId()) {
        case R.id.find_back_pwd_mobile_edit:
            // 手机号输入框
            updateClearPhoneVisibility(hasFocus);
            break;
        case R.id.find_back_pwd_captcha_edit:
            // 验证码输入框
            updateClearCodeVisibility(hasFocus);
            break;
        default:
            break;
        }
    }

}
