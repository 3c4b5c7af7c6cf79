package com.torlara.truth315.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import com.torlara.truth315.task.UserLoginTask;

/**
 * 注册成功后自动登录：填入注册的用户名和密码并登录，结果交给登录界面的handler
 */
public class AutoLoginReceiver extends BroadcastReceiver {

	private Handler handler;
	private EditText accountInput;
	private EditText passwordInput;

	public AutoLoginReceiver(Handler handler, EditText accountInput, EditText passwordInput) {
		this.handler = handler;
		this.accountInput = accountInput;
		this.passwordInput = passwordInput;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		if (username == null || password == null) {
			return;
		}
		accountInput.setText(username);
		passwordInput.setText(password);
		// 不记住密码、不自动登录，与手动登录时的默认选项相同
		new UserLoginTask(context, handler, username, password, false, false).execute();
	}
}
