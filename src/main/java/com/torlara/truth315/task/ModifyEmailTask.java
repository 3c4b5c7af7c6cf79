/*
 * Sends a phone number, verification code and password as a POST request on a background thread,
 * then reports the outcome on the UI thread. doInBackground turns the HTTP result into one status
 * code: a transport code other than 0 is returned as is, while 0 leads to parsing the JSON body,
 * whose own result code and message replace it. onPostExecute dismisses the shared progress dialog
 * and maps that code to a toast.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;

public class ModifyEmailTask extends AsyncTask<Void, Void, Integer>{
	private Context context;
	private Handler handler;
	private String phone;
	private String code;
	private String password;
	/**
	 * Set only when the JSON body is parsed without error; read by onPostExecute for code 0 and
	 * for unlisted codes, and otherwise stays null.
	 */
	private String resultMessage;
	
	public ModifyEmailTask(Context context, Handler handler, String phone, String code,String password){
		this.context = context;
		this.handler = handler;
		this.phone = phone;
		this.code = code;
		this.password = password;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		int statusCode;
		HttpRequester requester = HttpRequester.getInstance(context);
		HashMap<String, Object> map = requester.postRequest("http://api.service.example:2013/Entrance.ashx", 
				requester.modifyEmail(phone,code,password), 10000);
		statusCode = (Integer)map.get("code");
		
		if (statusCode == 0){
			String json = (String)map.get("result");
			
			try {
				ResponseParser parser = new ResponseParser(context);
				
				// parse the result code and message
				parser.parseJson(json);
				statusCode = parser.getResultCode();
				resultMessage = parser.getResultMessage();
				
			} catch (Exception e) {
				// Any exception while parsing becomes 800, which onPostExecute shows with its own
				// string resource instead of resultMessage.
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
		
		switch (statusCode) {
		case 0:
			ToastUtil.showToast(context, resultMessage);
			// Only a success code notifies the handler, with message 101; every other code just
			// shows a toast.
			handler.sendEmptyMessage(101);
			break;
		case 300:
			ToastUtil.showLongToast(context, 2131296412);
			break;

		case 400:
			ToastUtil.showLongToast(context, 2131296413);
			break;
			
		case 500:
			ToastUtil.showLongToast(context, 2131296414);
			break;
			
		case 600:
			ToastUtil.showLongToast(context, 2131296415);
			break;
		
		case 700:
			ToastUtil.showLongToast(context, 2131296417);
			break;
			
		case 800:
			ToastUtil.showLongToast(context, 2131296416);
			break;
		default:
			// Codes not listed above, such as other server result codes, show the parsed server
			// message.
			ToastUtil.showLongToast(context, resultMessage);
			break;
		}
	}

}
