/*
 * Posts a verify-code request in the background and turns the outcome into a handler message on
 * the UI thread. doInBackground builds the request body from the ListRequest through HttpRequester
 * and checks the returned code. It then parses the JSON result into a code and a message.
 * onPostExecute closes the progress dialog and maps that code to a toast and a handler message.
 * The message field is the only state passed from the background step to the UI step.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.ListRequest;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;

/**
 * 提交请求：成功发送消息1，服务器返回其他结果码发送消息2，其他错误发送消息3
 */
public class SendVerifyCodeTask extends AsyncTask<Void, Void, Integer> {
	private Context context;
	private Handler handler;
	/**
	 * Server text from the parsed response, written in doInBackground and shown by the default
	 * branch of onPostExecute.
	 */
	private String message;
	private ListRequest request;

	public SendVerifyCodeTask(Context context, Handler handler,ListRequest request) {
		super();
		this.context = context;
		this.handler = handler;
		this.request = request;
	}
	/** 
	 * 返回值说明:
	 *     0        成功
	 *     800      JSON解析错误
	         其他返回错误码

	 */
	@Override
	protected Integer doInBackground(Void... params) {
		HttpRequester middle = HttpRequester.getInstance(context);
		HashMap<String, Object> response = middle.postRequest("http://api.example:2013/Entrance.ashx", middle.getVerifyCodeInfo(request), 10000);
		//处理服务器返回的错误码
		int returnValue = (Integer) response.get("code");
		// A nonzero code from the requester is returned as is and parsing is skipped, so
		// onPostExecute maps it like a server result code.
		if (returnValue != 0) {
			return returnValue;
		}
		String result = (String) response.get("result");
		try {
			ResponseParser parser = new ResponseParser(context);
			parser.parseJson(result);
			returnValue = parser.getResultCode();
			message = parser.getResultMessage();
		} catch (Exception e) {
			e.printStackTrace();
			// Any parsing failure becomes 800, which onPostExecute reports with its own toast and
			// message 3.
			returnValue =800;
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		ProgressDialogUtil.dismissProgressDialog();
		switch(result){
		case 0:
			handler.sendEmptyMessage(1);
			break;
		case 300:
			ToastUtil.showLongToast(context, 2131296412);
			handler.sendEmptyMessage(3);
			break;
		case 400:
			ToastUtil.showLongToast(context, 2131296413);
			handler.sendEmptyMessage(3);
			break;
		case 500:
			ToastUtil.showLongToast(context, 2131296414);
			handler.sendEmptyMessage(3);
			break;
		case 600:
			ToastUtil.showLongToast(context, 2131296415);
			handler.sendEmptyMessage(3);
			break;
		case 700:
			ToastUtil.showLongToast(context, 2131296417);
			handler.sendEmptyMessage(3);
			break;
		case 800:
			ToastUtil.showLongToast(context, 2131296416);
			handler.sendEmptyMessage(3);
			break;
		// Any other code, for example a server code of 100, shows the server's message text and
		// sends message 2 instead of 3.
		default:
			ToastUtil.showLongToast(context, message);
			handler.sendEmptyMessage(2);
			break;
		}
	}
}
