/*
 * Posts a body that sendFeedback builds from the given account and the application's current
 * account, then acts on the server's answer. doInBackground reduces the reply to one code, parsed
 * from the server JSON when the transport returns 0. onPostExecute closes the progress dialog and,
 * on code 0, shows the server message, clears the stored suggestion and closes the screen. The
 * Context passed in must be an Activity, because the success path casts it in order to call
 * finish.
 */
package com.torlara.truth315.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登出任务：
 * 发送未发送的反馈建议，成功后清空本地保存的建议并关闭当前页面
 */
public class LogoutTask extends AsyncTask<Void, Void, Integer> {
	
	private Context context;
	private String account; 
	private String message;
	private MyApplication app;
	private UserInfoStore userStore;
	
	public LogoutTask(Context context, String account) {
		this.context = context;
		this.account = account;
		app = (MyApplication) context.getApplicationContext();
		userStore = UserInfoStore.getInstance(context);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HttpRequester httpRequester = HttpRequester.getInstance(context);
		// Two account values go into the body: the one given to the constructor and the one held
		// by MyApplication.
		byte[] body = httpRequester.sendFeedback(account, app.getAccount());
		HashMap<String, Object> resultMap = httpRequester.postRequest("http://uc.evidence-cloud.example:2013/Entrance.ashx", body, 10000);
		// A nonzero transport code is returned without parsing, so message stays unset for it.
		int resultCode = (Integer) resultMap.get("code");
		
		if (resultCode == 0) {
			String jsonRequest = (String) resultMap.get("result");
			// Any parse exception becomes code 800, shown as the mobile data error toast.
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
			ToastUtil.showToast(context, message);
			// The stored suggestion for the app's account is replaced with an empty string only
			// after a 0 reply, so on every other code it stays stored; the cast and finish on the
			// next line follow.
			userStore.updateUnsendSuggestion(app.getAccount(), "");
			((Activity) context).finish();
			break;
		// Both -1 and the default show the server text, which is unset when the request failed
		// before parsing.
		case -1:
			ToastUtil.showLongToast(context, message);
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
		default:
			ToastUtil.showLongToast(context, message);
		}
		
	}
}
