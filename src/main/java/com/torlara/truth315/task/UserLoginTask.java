/*
 * Logs a user in over HTTP on a background thread, stores the returned user record locally, and
 * hands the outcome to a Handler. doInBackground posts the credentials and, when the transport
 * code is 0, parses the JSON body, whose result code and message replace it. On a successful login
 * the parsed user gets the typed password, the current time and the remember and auto-login flags
 * as 1 or 0, and is then updated or inserted in UserInfoStore. onPostExecute dismisses the
 * progress dialog and sends the code and message on.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.HashMap;

public class UserLoginTask extends AsyncTask<Void, Void, Integer>{
	private Context context;
	private Handler handler;
	private String username;
	private String password;
	private boolean rememberMe;
	private boolean autoLogin;
	/**
	 * Starts as an empty UserInfo but is replaced by whatever parseUserState returns; if that is
	 * null, no database write happens.
	 */
	private UserInfo userInfo;
	private String resultMessage;
	private UserInfoStore database;
	private MyApplication app;
	
	public UserLoginTask(Context context, Handler handler, String username, String password, 
			boolean rememberMe, boolean autoLogin){
		this.context = context;
		this.handler = handler;
		this.username = username;
		this.password = password;
		this.rememberMe = rememberMe;
		this.autoLogin = autoLogin;
		userInfo = new UserInfo();
		database = UserInfoStore.getInstance(context);
		app = (MyApplication)context.getApplicationContext();
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		int statusCode;
		HttpRequester requester = HttpRequester.getInstance(context);
		HashMap<String, Object> map = requester.postRequest("http://api.service.example:2013/Entrance.ashx", 
				requester.login(username, password), 10000);
		statusCode = (Integer)map.get("code");
		
		if (statusCode == 0){
			String json = (String)map.get("result");
			
			try {
				ResponseParser parser = new ResponseParser(context);
				
				// login success or failed
				parser.parseJson(json);
				statusCode = parser.getResultCode();
				resultMessage = parser.getResultMessage();
				
				if (statusCode == 0){
					UserInfo info = parser.parseUserState();
					userInfo =  info;
					
					// set the user info
					if (userInfo != null){
						userInfo.setPassword(password);
						userInfo.setLoginTime(System.currentTimeMillis());
						
						if (rememberMe){
							userInfo.setRememberPassword(1);
						}else {
							userInfo.setRememberPassword(0);
						}
						
						if (autoLogin){
							userInfo.setAutoLogin(1);
						}else{
							userInfo.setAutoLogin(0);
						}
						
						// if the user exists in database, update the user; otherwise
						// save the user info to database.
						if (database.userExists(userInfo.getAccount())){
							database.updateUser(userInfo);
						}else {
							// These defaults are set only when the account is new: gesture off,
							// sync and notifications on, a storage limit of 20 * 1024 * 1024 =
							// 20,971,520 bytes, upload and sync states 0 and no gesture password;
							// the update path is not given them here.
							userInfo.setGestureState(0);
							userInfo.setSyncEnabled(1);
							userInfo.setStorageLimit(20L * 1024 * 1024);
							userInfo.setNotifyEnabled(1);
							userInfo.setUploadState(0);
							userInfo.setSyncState(0);
							userInfo.setGesturePassword(null);
							database.insertUser(userInfo);
						}
					}
				}
				
			} catch (Exception e) {
				// Exceptions from parsing or from the database calls become 800.
				e.printStackTrace();
				// something unexpected.
				statusCode = 800;
			}
		}
		
		return statusCode;
	}
	
	@Override
	protected void onPostExecute(Integer statusCode) {
		super.onPostExecute(statusCode);
		
		// close the progress dialog
		ProgressDialogUtil.dismissProgressDialog();
		
		Message msg = new Message();
		msg.what = statusCode;
		msg.obj = resultMessage;
		// Every outcome reaches the handler, failures included: what carries the status code and
		// obj the server message, which is null if the body was never parsed or parsing failed.
		handler.sendMessage(msg);
		cancel(true);
	}
	
}
