/*
 * Downloads the head portrait as a Base64 string, decodes it, stores the bytes against the account
 * held by the application object, and then broadcasts "portrait_refresh". The worker thread parses
 * the reply into the portrait field. onPostExecute decodes and stores it on the UI thread. Any
 * nonzero result is dropped silently, with no toast, no store and no broadcast.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.HeadInfo;

import java.util.HashMap;

/** 
 * 返回值说明:
 *     0        成功
 *     800      JSON解析错误
       其他返回错误码

 */
public class PortraitTask extends AsyncTask<Void, Void, Integer> {
	private Context context;
	private MyApplication app;
	private UserInfoStore storage;
	private String message;
	private HeadInfo portrait;

	public PortraitTask(Context context) {
		super();
		this.context = context;
		storage = UserInfoStore.getInstance(context);
		// The Context's application object must be a MyApplication, or this cast throws
		// ClassCastException.
		app = (MyApplication) context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HttpRequester middle = HttpRequester.getInstance(context);
		HashMap<String, Object> response = middle.postRequest("http://api.example:2013/Entrance.ashx", middle.getHead(), 10000);
		// 处理服务器返回的错误码
		int returnValue = (Integer) response.get("code");
		if (returnValue != 0) {
			return returnValue;
		}
		String result = (String) response.get("result");
		try {
			ResponseParser parser = new ResponseParser(context);
			parser.parseJson(result);
			// The server code from the JSON decides whether the portrait is parsed; a nonzero code
			// leaves portrait unset.
			returnValue = parser.getResultCode();
			message = parser.getResultMessage();
			if (returnValue == 0) {
				portrait = parser.parseHeadInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnValue =800;
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		switch(result){
		case 0:
			try {
				String strPortrait =portrait.getPortrait();
				// A null or empty string skips the store update, but the broadcast below still
				// fires.
				if(strPortrait!=null&&strPortrait.length()>0){
					byte[] byteData = Base64.decode(strPortrait, Base64.DEFAULT);
					storage.updatePortrait(app.getAccount(),byteData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent=new Intent("portrait_refresh");
			context.sendBroadcast(intent);
			break;
		default:
			break;
		}
	}
}
