/*
 * First registration screen: it collects a mobile number, asks the server for an SMS code, and
 * then submits the number and code. sendCode starts TimerService for a countdown and runs
 * SendVerifyCodeTask, and register runs StatusTask; both tasks report to the shared
 * RegisterHandler. A TimerReceiver registered in onCreate for the timer action updates the send
 * button and tip text. setListeners restores the button from the countdown kept in MyApplication.
 * Text watchers and focus changes toggle the clear buttons beside each field.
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

public class Register1Activity extends BaseActivity implements
		OnFocusChangeListener
{

	/**
	 * Static reference, set in bindViews to the most recently created instance.
	 */
	public static Register1Activity instance;

	private TextView titleText;

	private ImageView backButton;

	private TimerReceiver timerReceiver;

	EditText mobileEdit;
	EditText codeEdit;
	private Button sendCodeButton;
	private Button registerButton;
	TextView tipText;
	ImageView clearMobileButton;
	ImageView clearCodeButton;

	String mobilePattern = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

	private RegisterHandler codeCallback;

	private Register1PhoneNumberWatcher mobileWatcher;

	private VerifyCodeWatcher codeWatcher;

	private MyApplication app;

	private void bindViews()
	{
		sendCodeButton = (Button) findViewById(R.id.sendCode);
		registerButton = (Button) findViewById(R.id.register);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		codeEdit = (EditText) findViewById(R.id.verify_code);
		backButton = (ImageView) findViewById(R.id.back);
		clearMobileButton = (ImageView) findViewById(R.id.delete_mobile_button);
		clearCodeButton = (ImageView) findViewById(R.id.delete_code_button);
		titleText = (TextView) findViewById(R.id.title_text);
		tipText = (TextView) findViewById(R.id.tip);
		mobileWatcher = new Register1PhoneNumberWatcher(this, this);
		codeWatcher = new VerifyCodeWatcher(this, this);
		codeCallback = new RegisterHandler(this, this);
		instance = this;
		// The application object holds the remaining countdown seconds that setListeners reads.
		app = (MyApplication) getApplicationContext();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		switch (view.getId())
		{
			case R.id.mobile:
				updateMobileClearVisibility(hasFocus);
				break;
			case R.id.verify_code:
				updateCodeClearVisibility(hasFocus);
				break;
		}
	}

	/**
	 * The clear button shows only while the field has focus and holds non-blank text; for example,
	 * "  " trims to empty and hides it.
	 */
	private void updateMobileClearVisibility(boolean hasFocus)
	{
		if (hasFocus)
		{
			String mobile = mobileEdit.getText().toString().trim();
			if (mobile != null && mobile.length() > 0)
			{
				clearMobileButton.setVisibility(View.VISIBLE);
			}
			else
			{
				clearMobileButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			clearMobileButton.setVisibility(View.INVISIBLE);
		}
	}

	private void setListeners()
	{
		sendCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		mobileEdit.addTextChangedListener(mobileWatcher);
		mobileEdit.setOnFocusChangeListener(this);
		codeEdit.addTextChangedListener(codeWatcher);
		codeEdit.setOnFocusChangeListener(this);
		backButton.setOnClickListener(this);
		clearMobileButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);

		titleText.setText("极速注册");

		// Zero seconds left means no countdown is running, so the button is enabled; with 42 left,
		// for example, it shows "获取验证码(42)" and is disabled.
		if (app.getRemainingSeconds() == 0)
		{
			sendCodeButton.setText("获取验证码");
			sendCodeButton.setEnabled(true);
		}
		else
		{
			sendCodeButton.setText("获取验证码(" + app.getRemainingSeconds() + ")");
			sendCodeButton.setEnabled(false);
		}

	}

	private void updateCodeClearVisibility(boolean hasFocus)
	{
		if (hasFocus)
		{
			String code = codeEdit.getText().toString().trim();
			if (code != null && code.length() > 0)
			{
				clearCodeButton.setVisibility(View.VISIBLE);
			}
			else
			{
				clearCodeButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			clearCodeButton.setVisibility(View.INVISIBLE);
		}
	}

	private void sendCode()
	{
		// The method proceeds when either mobile data or Wi-Fi is connected; it stops here only
		// when both are down.
		if (!TimeUtil.isMobileConnected(this)
				&& !TimeUtil.isWifiConnected(this))
		{
			ToastUtil.showToast(this, "请检查您的网络连接");
			return;
		}
		// The number is not trimmed here, so a leading or trailing space counts toward the
		// 11-character check; only the length is checked, not whether the characters are digits.
		String mobileNumber = mobileEdit.getText().toString();
		if (mobileNumber == null || mobileNumber.length() != 11)
		{
			ToastUtil.showToast(this, "请输入11位手机号码");
			return;
		}

		// TimerService receives the number for its countdown; the button is disabled and shows 60
		// at once, without waiting for the first broadcast.
		Intent intent = new Intent(this, TimerService.class);
		intent.putExtra("mobile_number", mobileNumber);

		startService(intent);
		sendCodeButton.setEnabled(false);
		sendCodeButton.setText("获取验证码(60)");
		ListRequest request = new ListRequest();
		request.setMobile(mobileNumber);
		// The code is empty when asking for an SMS. SendVerifyCodeTask sends the code, StatusTask
		// verifies it, and both report to codeCallback.
		request.setVerifyCode("");
		// requestType and clientType are both 1 here and in register.
		request.setRequestType(1);
		request.setClientType(1);
		request.setExtra("");
		request.setRemark("");

		ProgressDialogUtil.showProcessingDialog(this);
		new SendVerifyCodeTask(this, codeCallback, request).execute();
	}

	private void register()
	{
		if (!TimeUtil.isMobileConnected(this)
				&& !TimeUtil.isWifiConnected(this))
		{
			ToastUtil.showToast(this, "请检查您的网络连接");
			return;
		}

		// Both inputs are trimmed first, so a code entered as " 123456 " passes the six-character
		// check.
		String verifyCode = codeEdit.getText().toString().trim();
		String mobile = mobileEdit.getText().toString().trim();

		if (mobile == null || mobile.length() != 11)
		{
			ToastUtil.showToast(this, "请输入11位手机号码");
			return;
		}

		if (verifyCode == null || verifyCode.length() != 6)
		{
			ToastUtil.showToast(this, "请输入6位验证码");
			return;
		}

		ListRequest request = new ListRequest();
		request.setMobile(mobile);
		request.setVerifyCode(verifyCode);
		request.setRequestType(1);
		request.setClientType(1);
		request.setExtra("");
		request.setRemark("");

		ProgressDialogUtil.showProcessingDialog(this);
		// StatusTask reports to the same codeCallback as the send step.
		new StatusTask(this, codeCallback, request).execute();

	}

	private void closePage()
	{
		this.finish();

	}

	private void clearMobile()
	{
		mobileEdit.setText("");
	}

	private void clearCode()
	{
		codeEdit.setText("");
	}

	@Override
	public void onClick(View view)
	{
		// The base class handles the click first; then the view id picks the action.
		super.onClick(view);
		switch (view.getId())
		{
			case R.id.sendCode:
				sendCode();
				break;
			case R.id.register:
				register();
				break;
			case R.id.back:
				closePage();
				break;
			case R.id.delete_mobile_button:
				clearMobile();
				break;
			case R.id.delete_code_button:
				clearCode();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		bindViews();
		setListeners();
		// The receiver updates sendCodeButton and tipText, so it is created after bindViews has
		// found both views.
		timerReceiver = new TimerReceiver(sendCodeButton, tipText);
		registerReceiver(
				timerReceiver,
				new IntentFilter(
						"com.ehina110.truth315.timerservice.action.time"));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(timerReceiver);
	}

}
