/*
 * Posts an ExtraUserInfo to the server in the background and, on success, sends that same object
 * back to a MyDataResultHandler and shows a fixed toast. doInBackground builds the body from the
 * item, posts it and reduces the reply to one code, parsed from the server JSON when the transport
 * returns 0. onPostExecute maps that code to a message or toast. Unlike the other tasks, it never
 * touches the progress dialog.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.ui.activity.MyDataResultHandler;
import com.torlara.truth315.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 修改用户个人资料任务
 */
public class ModifyInfoTask extends AsyncTask<Void, Void, Integer> {
	
	private Context context;
	/**
	 * Receives the success message through sendMessage.
	 */
	private MyDataResultHandler activity;
	private ExtraUserInfo item;
	private String errorMsg; 
	
	public ModifyInfoTask(Context context, MyDataResultHandler handler, ExtraUserInfo extraInfo) {
		this.context = context;
		this.activity = handler;
		this.item = extraInfo;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HttpRequester httpRequester = HttpRequester.getInstance(context);
		byte[] body = httpRequester.getExtraUserInfo(item);
		HashMap<String, Object> resultMap = httpRequester.postRequest("http://uc.evidence-cloud.example:2013/Entrance.ashx", body, 10000);
		// A nonzero transport code is returned as is, and errorMsg stays unset for it.
		int resultCode = (Integer) resultMap.get("code");
		
		if (resultCode == 0) {
			String jsonRequest = (String) resultMap.get("result");
			// Any parse exception becomes code 800.
			try {
				ResponseParser parser = new ResponseParser(context);
				parser.parseJson(jsonRequest);
				resultCode = parser.getResultCode();
				errorMsg = parser.getResultMessage();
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
		switch (result) {
		case 0:
			// The item given to the constructor travels unchanged as msg.obj, with what set to 1.
			Message msg = new Message();
			msg.obj = item;
			msg.what = 1;
			activity.sendMessage(msg);
			ToastUtil.showToast(context, "\u4fee\u6539\u6210\u529f");
			break;
		// -1 and the default both show the server text.
		case -1:
			ToastUtil.showLongToast(context, errorMsg);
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
		// Here code 800 shows the same server error toast as 700.
		case 800:
			ToastUtil.showLongToast(context, R.string.server_error);
			break;
		default:
			ToastUtil.showLongToast(context, errorMsg);
		}
	}
}
