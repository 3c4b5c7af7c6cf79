/*
 * Sends a phone number, a code and a token to the server on a background thread, then reports the
 * outcome on the UI thread. doInBackground builds the body, posts it and reduces the reply to one
 * integer code, parsed from the server JSON when the transport returns 0. onPostExecute closes the
 * shared progress dialog, then either sends empty message 100 to the caller's Handler or shows a
 * toast. The message field is written in the background and read afterwards for codes with no
 * fixed text.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 绑定手机任务
 */
public class BindPhoneTask extends AsyncTask<Void, Void, Integer> {
	
	private Context context;
	private String phone;
	private String code;
	private String token;
	private String message;
	private Handler handler;
	
	public BindPhoneTask(Context context, Handler handler, String phone, String code, String token) {
		this.context = context;
		this.handler = handler;
		this.phone = phone;
		this.code = code;
		this.token = token;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HttpRequester httpRequester = HttpRequester.getInstance(context);
		byte[] body = httpRequester.modifyPasswordByEmail(phone, code, token);
		HashMap<String, Object> resultMap = httpRequester.postRequest("http://uc.evidence-cloud.example:2013/Entrance.ashx", body, 10000);
		// A nonzero transport code skips parsing and is returned as is, so message stays unset for
		// it.
		int resultCode = (Integer) resultMap.get("code");
		
		if (resultCode == 0) {
			String jsonRequest = (String) resultMap.get("result");
			// Any exception while parsing becomes code 800, which onPostExecute shows as the
			// mobile data error toast.
			try {
				ResponseParser parser = new ResponseParser(context);
				parser.parseJson(jsonRequest);
				resultCode = parser.getResultCode();
				message = parser.getResultMessage();
			} catch (Exception e) {
				// 解析返回数据出错
				resultCode = 800;
				e.printStackTrace();
			}
		}
		
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Closed before the switch, so the dialog goes away on every result.
		ProgressDialogUtil.dismissProgressDialog();
		
		switch (result) {
		case 0:
			handler.sendEmptyMessage(100);
			break;
		case 300:
			ToastUtil.showLongToast(context, R.string.miss_param);
			break;
		case 400:
			ToastUtil.showLongToast(context, R.string.no_result);
			break;
		case 500:
			ToastUtil.showLongToast(context, R.string.data_failure);
			break;
		case 600:
			ToastUtil.showLongToast(context, R.string.no_permission);
			break;
		case 700:
			ToastUtil.showLongToast(context, R.string.server_error);
			break;
		case 800:
			ToastUtil.showLongToast(context, R.string.mobile_data_error);
			break;
		// Codes with no case of their own, including -1, show the server text, which is still
		// unset when the request failed before parsing.
		default:
			ToastUtil.showLongToast(context, message);
		}
	}
}
