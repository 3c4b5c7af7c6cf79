/*
 * Logs in again with the last user who logged in successfully. startAutoLogin reads that user from
 * UserInfoStore, turns each of its two integer flags into a boolean (1 is true, any other value
 * false), and starts UserLoginTask with the saved username and password; AutoHandler receives the
 * result. onCreate starts this without setting a content view.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.task.UserLoginTask;
import com.torlara.truth315.ui.base.BaseActivity;

public class AutoActivity extends BaseActivity{

	private UserInfoStore accountManager;
	private UserInfo userInfo;
	private boolean autoFlagA;
	private boolean autoFlagB;
	
	/**
	 * Receives the result of the UserLoginTask started below.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new AutoHandler(this);
		
	private void startAutoLogin(){
		
		//获取上一次成功登陆的用户名、密码等信息
		accountManager = UserInfoStore.getInstance(this);
		userInfo = accountManager.getLastLoginUser();

		if(userInfo.getAutoFlagA() == 1){
			
			autoFlagA = true;
		}
		else{
			
			autoFlagA = false;
		}
		if(userInfo.getAutoFlagB() == 1){
			
			autoFlagB = true;
		}
		else{
			
			autoFlagB = false;
		}	
		
		// 开始异步重新登陆
		new UserLoginTask(this,handler,
				userInfo.getUsername(), userInfo.getPassword(),autoFlagA ,autoFlagB).execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startAutoLogin();
	}
}
