/*
 * Second registration screen: it collects a username, password and confirmation, checks them
 * locally, and sends them with an optional mobile number through ResetPasswordTask. The mobile
 * number comes from the launching intent's "mobileNumber" extra, and the task reports to an
 * AutoLoginHandler. Each of the three fields has a text watcher and a focus listener that show its
 * clear button only while the field is focused and non-blank. onClick routes the submit, back and
 * clear buttons.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.task.ResetPasswordTask;

public class Register2Activity extends BaseActivity implements
		OnFocusChangeListener
{

	private TextView titleText;

	/* Register Button */
	private Button submitButton;

	/* Back Button */
	private ImageView backButton;

	/* Account Widgets */
	EditText usernameEdit;
	EditText passwordEdit;
	EditText confirmEdit;
	ImageView clearUsernameButton;
	ImageView clearPasswordButton;
	ImageView clearConfirmButton;

	/**
	 * These fields hold the trimmed inputs from the most recent submit call.
	 */
	String username;

	String password;

	private String confirmPassword;

	/* Handler for Network Callback */
	private AutoLoginHandler registerCallback;

	private AccountWatcher usernameWatcher;

	private Register2PasswordWatcher passwordWatcher;

	private Register2ConfirmWatcher confirmWatcher;

	private String mobileNumber;

	private void bindViews()
	{
		submitButton = (Button) findViewById(R.id.register);
		usernameEdit = (EditText) findViewById(R.id.username);
		passwordEdit = (EditText) findViewById(R.id.password);
		confirmEdit = (EditText) findViewById(R.id.confirm_password);
		backButton = (ImageView) findViewById(R.id.back);
		clearUsernameButton = (ImageView) findViewById(R.id.delete_username_button);
		clearPasswordButton = (ImageView) findViewById(R.id.delete_password_button);
		clearConfirmButton = (ImageView) findViewById(R.id.delete_confirm_button);
		titleText = (TextView) findViewById(R.id.title_text);

		usernameWatcher = new AccountWatcher(this, this);
		passwordWatcher = new Register2PasswordWatcher(this, this);
		confirmWatcher = new Register2ConfirmWatcher(this, this);
		// AutoLoginHandler is the callback that ResetPasswordTask reports to.
		registerCallback = new AutoLoginHandler(this, this);

		// This is null when the intent carries no such extra; submit then sends an empty string in
		// its place.
		mobileNumber = getIntent().getStringExtra("mobileNumber");

	}

	/**
	 * For example, a focused field holding "abc" shows the button, while a focused field holding
	 * only spaces, or any unfocused field, hides it.
	 */
	private void updateUsernameClearVisibility(boolean hasFocus)
	{
		if (hasFocus)
		{
			String username = usernameEdit.getText().toString().trim();
			if (username != null && username.length() > 0)
			{
				clearUsernameButton.setVisibility(View.VISIBLE);
			}
			else
			{
				clearUsernameButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			clearUsernameButton.setVisibility(View.INVISIBLE);
		}
	}

	private void setListeners()
	{
		submitButton.setOnClickListener(this);
		usernameEdit.addTextChangedListener(usernameWatcher);
		usernameEdit.setOnFocusChangeListener(this);
		passwordEdit.addTextChangedListener(passwordWatcher);
		passwordEdit.setOnFocusChangeListener(this);
		confirmEdit.addTextChangedListener(confirmWatcher);
		confirmEdit.setOnFocusChangeListener(this);
		backButton.setOnClickListener(this);
		clearUsernameButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearConfirmButton.setOnClickListener(this);

		titleText.setText("请您填写密码");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		switch (v.getId())
		{
			case R.id.username:
				updateUsernameClearVisibility(hasFocus);
				break;
			case R.id.password:
				updatePasswordClearVisibility(hasFocus);
				break;
			case R.id.confirm_password:
				updateConfirmClearVisibility(hasFocus);
				break;
		}
	}

	private void updatePasswordClearVisibility(boolean hasFocus)
	{
		if (hasFocus)
		{
			String password = passwordEdit.getText().toString().trim();
			if (password != null && password.length() > 0)
			{
				clearPasswordButton.setVisibility(View.VISIBLE);
			}
			else
			{
				clearPasswordButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			clearPasswordButton.setVisibility(View.INVISIBLE);
		}
	}

	private void updateConfirmClearVisibility(boolean hasFocus)
	{
		if (hasFocus)
		{
			String confirmPassword = confirmEdit.getText().toString().trim();
			if (confirmPassword != null && confirmPassword.length() > 0)
			{
				clearConfirmButton.setVisibility(View.VISIBLE);
			}
			else
			{
				clearConfirmButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			clearConfirmButton.setVisibility(View.INVISIBLE);
		}
	}

	private void submit()
	{
		// Without mobile data or Wi-Fi the method returns with no toast and no request.
		if (!TimeUtil.isMobileConnected(this)
				&& !TimeUtil.isWifiConnected(this))
		{
			return;
		}
		username = usernameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		confirmPassword = confirmEdit.getText().toString().trim();

		// Checks run in the order username, password, confirmation, and the first failure shows
		// its toast and stops; a 5-character username fails here even if the password is empty.
		if (username == null || username.length() <= 0)
		{
			ToastUtil.showToast(this, "用户名不能为空");
			return;
		}
		else if (username.length() < 6)
		{
			ToastUtil.showToast(this, "用户名最少6位");
			return;
		}
		else if (username.length() > 20)
		{
			ToastUtil.showToast(this, "用户名最多20位");
			return;
		}

		// The password must be 6 to 20 trimmed characters; 21 or more reaches the third branch.
		if (password == null || password.length() <= 0)
		{
			ToastUtil.showToast(this, "密码不能为空");
			return;
		}
		else if (password.length() < 6)
		{
			ToastUtil.showToast(this, "密码最少6位");
			return;
		}
		else if (password.length() > 20)
		{
			ToastUtil.showToast(this, "密码最多16位");
			return;
		}
		// Both values are compared after trimming, so " secret1" and "secret1" match.
		if (!confirmPassword.equals(password))
		{
			ToastUtil.showToast(this, "两次密码输入不一致");
			return;
		}

		// The dialog is shown only after every local check passes.
		ProgressDialogUtil.showProcessingDialog(this);

		// A null or empty mobile number is replaced by "", so the task always receives a non-null
		// value.
		if (mobileNumber != null && mobileNumber.length() > 0)
		{
			new ResetPasswordTask(this, registerCallback, username, password,
					mobileNumber).execute();
		}
		else
		{
			new ResetPasswordTask(this, registerCallback, username, password, "")
					.execute();
		}

	}

	private void closePage()
	{
		this.finish();
	}

	private void clearUsername()
	{
		usernameEdit.setText("");
	}

	private void clearPassword()
	{
		passwordEdit.setText("");
	}

	private void clearConfirm()
	{
		confirmEdit.setText("");
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		// Ids not listed here do nothing.
		switch (view.getId())
		{
			case R.id.register:
				submit();
				break;
			case R.id.back:
				closePage();
				break;
			case R.id.delete_username_button:
				clearUsername();
				break;
			case R.id.delete_password_button:
				clearPassword();
				break;
			case R.id.delete_confirm_button:
				clearConfirm();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		bindViews();
		setListeners();
	}

}
