/*
 * Lets the user enter a new phone number, request a verification code for it and submit number
 * plus code to change the binding. The number is read from its input field on each send and
 * submit. Sending starts TimerService and disables the get-code button; a TimerReceiver registered
 * in onCreate and unregistered in onDestroy then updates that button and the timer text from
 * broadcasts, and MyApplication.getTimeout() restores a countdown still running when the screen
 * opens. Each of the two input fields has its own watcher, clear icon and focus handling.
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

public class MobileBind3Activity extends BaseActivity 
												implements OnFocusChangeListener {

	EditText newPhoneEdit;	// 新手机号码输入框
	
	EditText codeEdit;		// 验证码输入框
	
	ImageView clearPhoneButton;		// 清空手机号输入框按钮
	
	ImageView clearCodeButton;		// 清空验证码输入框按钮
	
	private Button getCodeButton;	// 获取验证码按钮
	
	private Button submitButton;	// 提交按钮
	
	TextView timerText;		// 计时器显示时间
	
	MobileBind3Handler callback;	// 异步回调
	
	MyApplication app;
	
	private ImageView backButton;	// 返回按钮
	
	private TextView titleText;		// 标题文字

	// 初始化控件
	private void initViews() {
		
		getCodeButton = (Button) findViewById(R.id.button1_mobile_bind3);
		
		submitButton = (Button) findViewById(R.id.button2_mobile_bind3);
		
		newPhoneEdit = (EditText) findViewById(R.id.edit_phone_bind3);
		
		codeEdit = (EditText) findViewById(R.id.edit_code_bind3);
		
		backButton = (ImageView) findViewById(R.id.imageView_title_bar_back);
		
		clearPhoneButton = (ImageView) findViewById(R.id.imageView_phone_clear);
		
		clearCodeButton = (ImageView) findViewById(R.id.imageView_code_clear);
		
		titleText = (TextView) findViewById(R.id.text_title_bar_next);
		
		timerText = (TextView) findViewById(R.id.text_timer3);
	}
	
	// 更新清空手机号输入框操作
	private void updateClearPhone(boolean hasFocus) {
		
		// Same rule as updateClearCode: the phone clear icon shows only while this field is
		// focused and its trimmed text is non-empty.
		if (!hasFocus) {
			
			clearPhoneButton.setVisibility(View.INVISIBLE);
			
		} else {	// 有焦点
			
			String code = newPhoneEdit.getText().toString().trim();
			
			if (code == null || code.length() <= 0) {
				
				clearPhoneButton.setVisibility(View.INVISIBLE);
				
			} else {
				
				clearPhoneButton.setVisibility(View.VISIBLE);
				
			}
		}
	}
	
	// 更新清空验证码输入框操作
	private void updateClearCode(boolean hasFoucus) {
		
		// With focus, an all-space entry trims to "" and keeps the icon hidden.
		if (!hasFoucus) {
			
			clearCodeButton.setVisibility(View.INVISIBLE);
			
		} else {
			
			String code = codeEdit.getText().toString().trim();
			
			if (code == null || code.length() <= 0) {
				
				clearCodeButton.setVisibility(View.INVISIBLE);
				
			} else {
				
				clearCodeButton.setVisibility(View.VISIBLE);
				
			}
		}
	}

	// 初始化数据
	private void initData() {
		
		getCodeButton.setOnClickListener(this);
		
		submitButton.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		
		clearPhoneButton.setOnClickListener(this);
		
		clearCodeButton.setOnClickListener(this);
		
		titleText.setText("修改绑定手机");
		
		// 为输入框添加监听
		newPhoneEdit.setOnFocusChangeListener(this);
		
		codeEdit.setOnFocusChangeListener(this);
		
		// Each field gets its own watcher, so typing in one never touches the other field's clear
		// icon.
		phoneWatcher = new PhoneWatcher(this, this);
		
		codeWatcher = new MobileBind3CodeWatcher(this, this);
		
		newPhoneEdit.addTextChangedListener(phoneWatcher);
		
		codeEdit.addTextChangedListener(codeWatcher);
		
		callback = new MobileBind3Handler(this);
		
		// 判断是否在倒计时过程
		app = (MyApplication) getApplication();
		
		// A timeout of 0 means no countdown; otherwise the button shows the remaining seconds,
		// e.g. 30 gives "获取验证码(30)", and stays disabled until the receiver re-enables it.
		if (app.getTimeout() == 0) {
			
			getCodeButton.setText("获取验证码");
			
			getCodeButton.setEnabled(true);
			
		} else {
			
			getCodeButton.setText("获取验证码(" + app.getTimeout() + ")");
			
			getCodeButton.setEnabled(false);
		}
	}
	
	private TimerReceiver timerReceiver;	// 倒计时接收器
	
	// 注册倒计时接收器
	private void registerTimerReceiver() {
		
		// Needs getCodeButton and timerText, so it runs after initViews in onCreate.
		timerReceiver = new TimerReceiver(getCodeButton, timerText);
		
		IntentFilter intentFilter = new IntentFilter("com.ehina110.truth315.timerservice.action.time");
		
		registerReceiver(timerReceiver, intentFilter);
	}

	private MobileBind3CodeWatcher codeWatcher;		// 验证码输入框监听器
	
	private PhoneWatcher phoneWatcher;	// 手机号输入框监听器
	
	// 发送验证码
	private void sendCode() {

		if (!TimeUtil.isMobileConnected(this) 
				&& !TimeUtil.isWifiConnected(this)) {
			
			ToastUtil.showToast(this, "请检查您的网络连接");
			
			return;
		}
		
		// The number is taken from the input field, not from an extra, and must be exactly 11
		// characters after trimming.
		String phoneNumber = newPhoneEdit.getText().toString().trim();
		
		if (phoneNumber == null || phoneNumber.length() != 11) {	// 号码不合规范
			
			ToastUtil.showToast(this, "请输入11位手机号码");
			
			return;
		}
		
		// 启动计时服务
		Intent intent = new Intent(this, TimerService.class);
		
		// The service is given the new number under "mobile_number".
		intent.putExtra("mobile_number", phoneNumber);
		
		startService(intent);
		
		// Sets the disabled state and the 60 label immediately, before the first broadcast
		// arrives.
		getCodeButton.setEnabled(false);
		
		getCodeButton.setText("获取验证码(60)");
		
		ListRequest lr = new ListRequest();
		
		lr.setMobile(phoneNumber);
		lr.setCode("");
		lr.setType(2);
		lr.setSubType(1);
		lr.setExtra("");
		// Unlike the submit request and the send request in MobileBind2Activity, this send request
		// sets the check flag to "true".
		lr.setCheckFlag("true");
		
		ProgressDialogUtil.showProcessingDialog(this);
		
		// 利用AsyncTask在新线程中发送请求
		new SendVerifyCodeTask(this, callback, lr).execute();
	}
	
	// 提交绑定手机及验证码
	private void submitBind() {

		if (!TimeUtil.isMobileConnected(this) 
				&& !TimeUtil.isWifiConnected(this)) {
			
			ToastUtil.showToast(this, "请检查您的网络连接");
			
			return;
		}
		
		// Validation order is network, number length, then code length; the first failing check
		// shows its toast and returns.
		String code = codeEdit.getText().toString().trim();
		
		String phoneNumber = newPhoneEdit.getText().toString().trim();
		
		if (phoneNumber == null || phoneNumber.length() != 11) {
			
			ToastUtil.showToast(this, "请输入11位手机号码");
			
			return;
		}
		
		// The trimmed code must be exactly 6 characters.
		if (code == null || code.length() != 6) {
			
			ToastUtil.showToast(this, "请输入6位验证码");
			
			return;
		}
		
		ListRequest lr = new ListRequest();
		
		// The number is read again from the field at submit time rather than remembered from
		// sendCode.
		lr.setMobile(phoneNumber);
		lr.setCode(code);
		lr.setType(2);
		lr.setSubType(1);
		lr.setExtra("");
		lr.setCheckFlag("");
		
		ProgressDialogUtil.showProcessingDialog(this);
		
		// 利用AsyncTask在新线程中发送请求
		new StatusTask(this, callback, lr).execute();
	}
	
	// 清空手机号输入框
	private void clearPhone() {
		
		// Clearing the text goes through the field's PhoneWatcher like any other edit.
		newPhoneEdit.setText("");
	}
	
	// 清空验证码输入框
	private void clearCode() {
		
		codeEdit.setText("");
	}
	
	// 控件的监听处理事件
	@Override
	public void onClick(View v) {

		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.button1_mobile_bind3:		// 发送验证码
			
			sendCode();
			
			break;
			
		case R.id.button2_mobile_bind3:		// 提交绑定验证码
			
			submitBind();
			
			break;
			
		case R.id.imageView_title_bar_back:		// 返回
			
			finish();
			
			break;
			
		case R.id.imageView_phone_clear:		// 清空输入手机框
			
			clearPhone();
			
			break;
			
		case R.id.imageView_code_clear:			// 清空输入验证码框
			
			clearCode();
			
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mobile_bind3);
		
		initViews();
		
		initData();
		
		registerTimerReceiver();
	}
	
	protected void onDestroy() {

		super.onDestroy();
		
		unregisterReceiver(timerReceiver);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Each field routes to the update for its own clear icon.
		switch (v.getId()) {
		
		case R.id.edit_phone_bind3:			// 手机号输入框焦点变化
			
			updateClearPhone(hasFocus);
			
			break;
			
		case R.id.edit_code_bind3:			// 验证码输入框焦点变化
			
			updateClearCode(hasFocus);
			
			break;
		
		}
	}
	
}
