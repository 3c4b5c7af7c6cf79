/*
 * Second binding step: shows the bound number from the "bindedMobile" extra masked, requests a
 * code for it and submits the typed code. Requesting a code also starts TimerService, and a
 * TimerReceiver registered in onCreate and unregistered in onDestroy updates the get-code button
 * and timer text from its broadcasts. On start, MyApplication.getTimeout() restores a countdown
 * still running from earlier, so the button stays disabled across screens. A CodeWatcher and this
 * activity's focus listener decide whether the clear icon beside the code field is visible.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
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
 * Second step: sends a verification code to the currently bound number and then submits it.
 * Sending goes through SendVerifyCodeTask and submitting through StatusTask; both report to the one
 * MobileBind2Handler.
 */
public class MobileBind2Activity extends BaseActivity implements 
													OnFocusChangeListener {

	EditText phoneEdit;		// 验证码输入框
	
	ImageView clearButton;	// 清空输入框按钮
	
	private Button getCodeButton;	// 获取验证码按钮
	
	private Button submitButton;	// 提交按钮
	
	TextView timerText;		// 计时器显示时间
	
	String mobile;			// 手机号码
	
	private ImageView backButton;	// 返回按钮
	
	private TextView titleText;		// 标题文字
	
	private TextView mobileText;	// 手机号码文字
	
	private MobileBind2Handler callback;	// 异步回调
	
	private MyApplication app;

	// 初始化控件
	private void initViews() {
		
		getCodeButton = (Button) findViewById(R.id.button1_mobile_bind2);
		
		submitButton = (Button) findViewById(R.id.button2_mobile_bind2);
		
		phoneEdit = (EditText) findViewById(R.id.edit_mobile_bind2);
		
		backButton = (ImageView) findViewById(R.id.imageView_title_bar_back);
		
		clearButton = (ImageView) findViewById(R.id.imageView_mobile_clear);
		
		titleText = (TextView) findViewById(R.id.text_title_bar_next);
		
		timerText = (TextView) findViewById(R.id.text_timer);
		
		mobileText = (TextView) findViewById(R.id.text_mobile_bind2);
	}
	
	// 更新清空输入框按钮
	private void updateClearButton(boolean hasFocus) {
		
		// The clear icon is visible only while the field has focus and its trimmed text is
		// non-empty; e.g. focus with "   " trims to "" and keeps it invisible.
		if (!hasFocus) {
			
			clearButton.setVisibility(View.INVISIBLE);
			
		} else {	// 有焦点
			
			String code = phoneEdit.getText().toString().trim();
			
			if (code == null || code.length() <= 0) {
				
				clearButton.setVisibility(View.INVISIBLE);
				
			} else {
				
				clearButton.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	// 初始化数据
	private void initData() {
		
		getCodeButton.setOnClickListener(this);
		
		submitButton.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		
		clearButton.setOnClickListener(this);
		
		titleText.setText(R.string.tip_bind_mobile);
		
		// 获取之前绑定的手机号
		Intent intent = getIntent();
		
		// Read from the previous step; the masking below needs at least 7 characters, and sendCode
		// and submitCode later require exactly 11.
		mobile = intent.getStringExtra("bindedMobile");
		
		mobileText.setText(mobile.substring(0, 7) + "****");
		
		// 为验证码输入框增加监听
		phoneWatcher = new CodeWatcher(this, this);
		
		// Typing in the code field goes to the watcher, and focus changes go to onFocusChange
		// below.
		phoneEdit.addTextChangedListener(phoneWatcher);
		
		phoneEdit.setOnFocusChangeListener(this);
		
		callback = new MobileBind2Handler(this);
		
		// 判断是否在倒计时过程
		app = (MyApplication) getApplicationContext();
		
		// A timeout of 0 means no countdown is running; otherwise the button shows the remaining
		// value, e.g. 42 gives "获取验证码(42)", and stays disabled.
		if (app.getTimeout() == 0) {	// 没有在倒计时中
			
			getCodeButton.setText("获取验证码");
			
			getCodeButton.setEnabled(true);
			
		} else {	// 正在倒计时中
			
			getCodeButton.setText("获取验证码(" + app.getTimeout() + ")");
			
			getCodeButton.setEnabled(false);
		}
	}
	
	private TimerReceiver timerReceiver;		// 倒计时接收器
	
	// 注册倒计时接收器
	private void registerTimerReceiver() {
		
		// The receiver gets the button and timer text directly, so it must be built after
		// initViews has found them.
		timerReceiver = new TimerReceiver(getCodeButton, timerText);
		
		// Only broadcasts carrying exactly this action string reach the receiver.
		IntentFilter intentFilter = new IntentFilter("com.ehina110.truth315.timerservice.action.time");
		
		registerReceiver(timerReceiver, intentFilter);
	}
	
	// 发送验证码
	private void sendCode() {

		// The request is refused only when neither a mobile nor a Wi-Fi connection is reported.
		if (!TimeUtil.isMobileConnected(this) 
					&& !TimeUtil.isWifiConnected(this)) {
			
			ToastUtil.showToast(this, "请检查您的网络连接");
			
			return;
		}
		
		if (mobile == null || mobile.length() != 11) {	// 号码不合规范
			
			ToastUtil.showToast(this, "请输入11位手机号码");
			
			return;
		}
		
		// 启动计时服务
		Intent intent = new Intent(this, TimerService.class);
		
		// The service receives the number under "mobile_number".
		intent.putExtra("mobile_number", mobile);
		
		startService(intent);
		
		// Disables the button and shows 60 at once, so the user sees the countdown before the
		// first timer broadcast.
		getCodeButton.setEnabled(false);
		
		getCodeButton.setText("获取验证码(60)");
		
		ListRequest lr = new ListRequest();
		
		// The send request carries an empty code and an empty check flag; the submit request below
		// differs only in carrying the typed code.
		lr.setMobile(mobile);
		lr.setCode("");
		lr.setType(2);
		lr.setSubType(1);
		lr.setExtra("");
		lr.setCheckFlag("");
		
		ProgressDialogUtil.showProcessingDialog(this);
		
		// 利用AsyncTask在新线程中发送请求
		new SendVerifyCodeTask(this, callback, lr).execute();
	}
	
	// 提交
	private void submitCode() {
		
		if (!TimeUtil.isMobileConnected(this) 
				&& !TimeUtil.isWifiConnected(this)) {
			
			ToastUtil.showToast(this, "请检查您的网络连接");
			
			return;
		}
		
		// Checks run in order network, number length, then code length, and the first failure
		// shows its toast and stops.
		String code = phoneEdit.getText().toString().trim();
		
		if (mobile == null || mobile.length() != 11) {
			
			ToastUtil.showToast(this, "请输入11位手机号码");
			
			return;
		}
		
		// The trimmed code must be exactly 6 characters; e.g. "12345 " trims to 5 and is rejected.
		if (code == null || code.length() != 6) {
			
			ToastUtil.showToast(this, "请输入6位验证码");
			
			return;
		}
		
		ListRequest lr = new ListRequest();
		
		lr.setMobile(mobile);
		lr.setCode(code);
		lr.setType(2);
		lr.setSubType(1);
		lr.setExtra("");
		lr.setCheckFlag("");
		
		ProgressDialogUtil.showProcessingDialog(this);
		
		// 利用AsyncTask在新线程中发送请求
		new StatusTask(this, callback, lr).execute();
	}
	
	// 清除输入框
	private void clearInput() {
		
		// setText also fires the CodeWatcher registered on this field, as any other edit would.
		phoneEdit.setText("");
	}
	
	// 监听器
	private CodeWatcher phoneWatcher;
	
	// 控件监听事件响应
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.button1_mobile_bind2:	// 发送验证码
			
			sendCode();
			
			break;
			
		case R.id.button2_mobile_bind2:		// 提交绑定验证码
			
			submitCode();
			
			break;
			
		case R.id.imageView_title_bar_back:	// 返回
			
			finish();
			
			break;
			
		case R.id.imageView_mobile_clear:	// 清空编辑框
			
			clearInput();
			
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mobile_bind2);
		
		initViews();
		
		initData();
		
		registerTimerReceiver();
	}
	
	protected void onDestroy() {

		super.onDestroy();
		
		// Pairs with the registration done in onCreate, so the receiver stops updating views of a
		// destroyed screen.
		unregisterReceiver(timerReceiver);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// Only the code field has this activity as its focus listener, so it is the only case
		// handled.
		switch (v.getId()) {
		case R.id.edit_mobile_bind2:
			
			updateClearButton(hasFocus);
			
			break;
		}
		
	}
	
}
