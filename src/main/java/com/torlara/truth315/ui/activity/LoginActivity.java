/*
 * Runs the login screen: onCreate wires the views, loads the last logged-in user from
 * UserInfoStore, builds the forgot-password popup and registers a broadcast receiver. Taps and
 * focus changes go through onClick and onFocusChange to small private helpers. The
 * remember-password and auto-login choices live in two boolean fields that are kept in step with
 * the checkbox images, and login() hands them to UserLoginTask with the trimmed username and
 * password. The task and the receiver both get the shared handler. onLoginSuccess starts the
 * update check, opens MainActivity and closes this screen.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.receiver.AutoLoginReceiver;
import com.torlara.truth315.task.UserLoginTask;
import com.torlara.truth315.task.UpdateTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

/**
 * 用户登录界面
 */
public class LoginActivity extends Activity implements OnClickListener,
		OnFocusChangeListener {

	/**
	 * Used only as the anchor view when the forgot-password popup is shown.
	 */
	private ScrollView scrollView;
	// 用户头像
	private ImageView captchaImage;
	// 输入用户名
	EditText accountInput;
	// 输入密码
	EditText passwordInput;
	// 登录按钮
	private Button loginButton;
	// “忘记密码”按钮
	private Button forgotPasswordButton;
	// “注册”按钮
	private Button registerButton;
	// “记住密码”布局
	private LinearLayout rememberPasswordLayout;
	// “自动登录”布局
	private LinearLayout autoLoginLayout;
	// 清空账号按钮
	ImageView clearAccountButton;
	// 清空密码按钮
	ImageView clearPasswordButton;
	// 记住密码的复选框
	private ImageView rememberPasswordCheck;
	// 自动登录的复选框
	private ImageView autoLoginCheck;
	// 用户名文本监听器
	private UsernameWatcher accountWatcher;
	// 密码文本监听器
	private PasswordWatcher passwordWatcher;
	// 弹出窗口
	private PopupWindow popupWindow;
	// 弹出窗口视图
	private View popupView;
	// 忘记密码方式1
	private Button findBackPwd1Button;
	// 忘记密码方式2
	private Button findBackPwd2Button;
	// 帐号管理器
	private UserInfoStore accountManager;
	// 最后登录用户数据
	private UserInfo account;
	// 是否记住密码
	private boolean rememberPassword;
	// 是否自动登录
	private boolean autoLogin;
	// 0：载入最后登录用户的信息；1：只显示默认头像
	private int switchMode;
	/**
	 * Built once with this activity and shared by the login task and the auto-login receiver, so
	 * both post to the same handler.
	 */
	@SuppressLint("HandlerLeak")
	// 消息处理器
	public Handler handler = new LoginHandler(this);
	// 自动登入广播接收者
	private AutoLoginReceiver autoLoginReceiver;

	// 初始化布局控件
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		captchaImage = (ImageView) findViewById(R.id.captcha_image);
		accountInput = (EditText) findViewById(R.id.account_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		loginButton = (Button) findViewById(R.id.login_button);
		forgotPasswordButton = (Button) findViewById(R.id.forgot_password_button);
		registerButton = (Button) findViewById(R.id.register_button);
		rememberPasswordLayout = (LinearLayout) findViewById(R.id.remember_password_layout);
		autoLoginLayout = (LinearLayout) findViewById(R.id.auto_login_layout);
		clearAccountButton = (ImageView) findViewById(R.id.clear_account_button);
		clearPasswordButton = (ImageView) findViewById(R.id.clear_password_button);
		rememberPasswordCheck = (ImageView) findViewById(R.id.remember_password_check);
		autoLoginCheck = (ImageView) findViewById(R.id.auto_login_check);
		accountWatcher = new UsernameWatcher(this, this);
		passwordWatcher = new PasswordWatcher(this, this);
		loginButton.setOnClickListener(this);
		forgotPasswordButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		rememberPasswordLayout.setOnClickListener(this);
		autoLoginLayout.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		// The text watchers are attached before loadAccount runs, so the setText calls that fill
		// the stored username and password also reach them.
		accountInput.addTextChangedListener(accountWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		// Both inputs report focus changes to this activity, and onFocusChange tells them apart by
		// view id.
		accountInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
	}

	/**
	 * 根据是否获得焦点状态更新清空用户名按钮是否显示
	 * 
	 * @param hasFocus
	 *            是否获得焦点
	 */
	private void updateUsernameClear(boolean hasFocus) {
		// The clear button shows only when the field has focus and holds text. A focused field
		// with "abc" gives VISIBLE, a focused empty field gives INVISIBLE, and an unfocused field
		// is always INVISIBLE. INVISIBLE keeps the button's layout space.
		if (hasFocus) {
			String name = accountInput.getText().toString();
			if (name != null && name.length() > 0) {
				clearAccountButton.setVisibility(View.VISIBLE);
			} else {
				clearAccountButton.setVisibility(View.INVISIBLE);
			}
		} else {
			clearAccountButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取最后登录的用户
	 */
	private void loadAccount() {
		accountManager = UserInfoStore.getInstance(this);
		account = accountManager.getLastLoginUser();
		// The "switch_over" extra defaults to 0 when absent. A value other than 0 or 1 leaves the
		// avatar and fields untouched.
		switchMode = getIntent().getIntExtra("switch_over", 0);
		// Auto-login is restored last because it may call login(), which reads the username and
		// password just filled in.
		if (switchMode == 0) {
			loadCaptcha();
			fillUsername();
			fillPassword();
			restoreAutoLogin();
		} else if (switchMode == 1) {
			// Mode 1 ignores the stored account: it shows the default round avatar, leaves both
			// fields empty and leaves both flags false.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.think501);
			bitmap = CommonUtils.toCircleBitmap(bitmap);
			captchaImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * 根据是否获得焦点状态更新清空密码按钮是否显示
	 * 
	 * @param hasFocus
	 *            是否获得焦点
	 */
	private void updatePasswordClear(boolean hasFocus) {
		if (hasFocus) {
			String password = passwordInput.getText().toString();
			if (password != null && password.length() > 0) {
				clearPasswordButton.setVisibility(View.VISIBLE);
			} else {
				clearPasswordButton.setVisibility(View.INVISIBLE);
			}
		} else {
			clearPasswordButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopup() {
		// Inflated with no parent because the view is placed in a PopupWindow rather than this
		// layout.
		popupView = getLayoutInflater().inflate(R.layout.popup_forget_pwd_login,
				null);
		findBackPwd1Button = (Button) popupView
				.findViewById(R.id.findback_pwd_1);
		findBackPwd2Button = (Button) popupView
				.findViewById(R.id.findback_pwd_2);
		// The popup buttons share this activity's click listener, so onClick must also handle
		// their ids.
		findBackPwd1Button.setOnClickListener(this);
		findBackPwd2Button.setOnClickListener(this);
		popupWindow = CommonUtils.createPopupWindow(this, popupView);
	}

	/**
	 * 将最后登录用户的头像显示在界面上
	 */
	private void loadCaptcha() {
		// Falls back to the default drawable when there is no stored account or it has no image.
		// Every path crops the bitmap to a circle.
		if (account != null) {
			byte[] captcha = account.getHeadImage();
			if (captcha != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(captcha, 0,
						captcha.length);
				captchaImage.setImageBitmap(CommonUtils.toCircleBitmap(bitmap));
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.think501);
				bitmap = CommonUtils.toCircleBitmap(bitmap);
				captchaImage.setImageBitmap(bitmap);
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.think501);
			bitmap = CommonUtils.toCircleBitmap(bitmap);
			captchaImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * 填充用户名
	 */
	private void fillUsername() {
		// With no stored account the field is left as it is.
		if (account != null) {
			String name = account.getUsername();
			if (name != null) {
				accountInput.setText(name);
			} else {
				accountInput.setText("");
			}
		}
	}

	/**
	 * 填充记住过的密码
	 */
	private void fillPassword() {
		if (account != null) {
			// The stored flag is an int where only 1 means remembered. Any other value clears the
			// field, unchecks the box and sets rememberPassword to false.
			if (account.getRememberPassword() == 1) {
				String password = account.getPassword();
				if (password != null) {
					passwordInput.setText(password);
				} else {
					passwordInput.setText("");
				}
				rememberPasswordCheck
						.setImageResource(R.drawable.square_select);
				rememberPassword = true;
			} else {
				passwordInput.setText("");
				rememberPasswordCheck
						.setImageResource(R.drawable.square_unselect);
				rememberPassword = false;
			}
		}
	}

	/**
	 * 恢复“自动登录”的状态（如果有）
	 */
	private void restoreAutoLogin() {
		if (account != null) {
			// Auto-login fires during onCreate, before the popup and receiver are set up. login()
			// still checks the network and both fields, so an empty stored password stops it with
			// a toast.
			if (account.getAutoLogin() == 1) {
				autoLoginCheck.setImageResource(R.drawable.square_select);
				autoLogin = true;
				login();
			} else {
				autoLoginCheck.setImageResource(R.drawable.square_unselect);
				autoLogin = false;
			}
		}
	}

	/**
	 * 切换“记住密码”状态
	 */
	private void toggleRememberPassword() {
		// Turning remember-password off also turns auto-login off, so auto-login is never left on
		// without a remembered password.
		if (rememberPassword) {
			rememberPasswordCheck.setImageResource(R.drawable.square_unselect);
			autoLoginCheck.setImageResource(R.drawable.square_unselect);
			rememberPassword = false;
			autoLogin = false;
		} else {
			rememberPasswordCheck.setImageResource(R.drawable.square_select);
			rememberPassword = true;
		}
	}

	/**
	 * 切换“自动登录”状态
	 */
	private void toggleAutoLogin() {
		if (autoLogin) {
			autoLoginCheck.setImageResource(R.drawable.square_unselect);
			autoLogin = false;
		} else {
			// Turning auto-login on forces remember-password on, the same rule from the other
			// side. Turning auto-login off leaves remember-password unchanged.
			rememberPasswordCheck.setImageResource(R.drawable.square_select);
			autoLoginCheck.setImageResource(R.drawable.square_select);
			rememberPassword = true;
			autoLogin = true;
		}
	}

	/**
	 * 向服务器请求登录
	 */
	private void login() {
		// Login is refused only when both the mobile and the Wi-Fi checks fail.
		if (!TimeUtil.isMobileConnected(this)
				&& !TimeUtil.isWifiConnected(this)) {
			ToastUtil.showToast(this, "请检查您的网络连接");
			return;
		}
		// Both values are trimmed, so "  bob " is sent as "bob" and an all-space entry counts as
		// empty. Leading and trailing spaces in a password are dropped too.
		String username = accountInput.getText().toString().trim();
		String userpassword = passwordInput.getText().toString().trim();
		if (username == null || username.length() <= 0) {
			ToastUtil.showToast(this, "用户名不能为空");
			return;
		}
		if (userpassword == null || userpassword.length() <= 0) {
			ToastUtil.showToast(this, "密码不能为空");
			return;
		}
		// The progress dialog is shown before the async task starts and is not dismissed in this
		// class.
		ProgressDialogUtil.showProcessingDialog(this);
		new UserLoginTask(this, handler, username, userpassword,
				rememberPassword, autoLogin).execute();
	}

	/**
	 * 显示找回密码弹出窗口
	 */
	private void showPopup() {
		// Shown at the bottom of the window holding scrollView, with no offset.
		popupWindow.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 打开找回密码界面（方式一）
	 */
	private void openFindBackPwd1() {
		// The popup is dismissed after the new screen is started, so it is closed when the user
		// returns.
		startActivity(new Intent(this, FindBackPwd1Activity.class));
		popupWindow.dismiss();
	}

	/**
	 * 打开找回密码界面（方式二）
	 */
	private void openFindBackPwd2() {
		startActivity(new Intent(this, FindBackPwd2Activity.class));
		popupWindow.dismiss();
	}

	/**
	 * 打开注册界面
	 */
	private void openRegister() {
		startActivity(new Intent(this, Register1Activity.class));
	}

	/**
	 * 清除用户名输入框内容
	 */
	private void clearAccount() {
		accountInput.setText("");
	}

	/**
	 * 清除密码输入框内容
	 */
	private void clearPassword() {
		passwordInput.setText("");
	}

	/**
	 * 登录成功
	 */
	final void onLoginSuccess() {
		// 检查版本更新
		new UpdateTask(this, CommonUtils.getVersionName(this), 1).execute();
		// 打开主界面
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the login screen, so Back from MainActivity does not return here. The
		// update task is started before this with the version name and the value 1.
		finish();
		ToastUtil.showToast(this, "登录成功");
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id. Ids not listed here do nothing.
		switch (view.getId()) {
		case R.id.clear_account_button:
			clearAccount();
			break;
		case R.id.clear_password_button:
			clearPassword();
			break;
		case R.id.login_button:
			login();
			break;
		case R.id.remember_password_layout:
			toggleRememberPassword();
			break;
		case R.id.auto_login_layout:
			toggleAutoLogin();
			break;
		case R.id.forgot_password_button:
			showPopup();
			break;
		case R.id.register_button:
			openRegister();
			break;
		case R.id.findback_pwd_1:
			openFindBackPwd1();
			break;
		case R.id.findback_pwd_2:
			openFindBackPwd2();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initViews must run before loadAccount, since loading fills the views and may call
		// login().
		initViews();
		loadAccount();
		initPopup();
		// The receiver gets the shared handler and both input fields and listens for the
		// "com.truth315.action.auto.login" action.
		autoLoginReceiver = new AutoLoginReceiver(handler, accountInput,
				passwordInput);
		registerReceiver(autoLoginReceiver, new IntentFilter(
				"com.truth315.action.auto.login"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate. Unregistering a receiver that was never
		// registered throws, so it depends on onCreate having finished.
		unregisterReceiver(autoLoginReceiver);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only the two input fields have this listener, and each one updates only its own clear
		// button.
		switch (view.getId()) {
		case R.id.account_input:
			updateUsernameClear(hasFocus);
			break;
		case R.id.password_input:
			updatePasswordClear(hasFocus);
			break;
		}
	}
}
