/*
 * Fetches bind content for a given type and tells the caller's Handler which of three states it is
 * in: null, empty or filled. The worker thread parses the reply into the data and message fields.
 * onPostExecute then picks a message code from the type and that state. Every failure shows a
 * toast and sends -100. This task never touches a progress dialog.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.util.ToastUtil;

import java.util.HashMap;

public class ReportTask extends AsyncTask<Void, Void, Integer> {

	private Context context;
	private Handler handler;

	private String message;
	private int type;
	/**
	 * Stays null unless the server code is 0. Even then, getBindContent can give null, an empty
	 * string or text, and each case is handled separately.
	 */
	private String data;

	public ReportTask(Context context, Handler handler, int type) {
		this.context = context;
		this.handler = handler;
		this.type = type;
	}

	/**
	 * 返回值说明: 0 成功 800 JSON解析错误 其他返回错误码
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		HttpRequester middle = HttpRequester.getInstance(context);
		HashMap<String, Object> response = middle.postRequest("http://api.example:2013/Entrance.ashx", middle.getBindInfo(type), 10000);
		int returnValue = (Integer) response.get("code");
		// A nonzero transport code is returned without parsing and ends in a toast plus -100.
		if (returnValue != 0) {
			return returnValue;
		}
		String result = (String) response.get("result");
		try {
			ResponseParser parser = new ResponseParser(context);
			parser.parseJson(result);
			returnValue = parser.getResultCode();
			message = parser.getResultMessage();
			if (returnValue == 0) {
				data = parser.getBindContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during parsing is reported as 800.
			returnValue = 800;
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		switch (result) {
		case 0:// 成功
			// Type 1 uses codes 2, 3 and 1 for null, empty and filled data; any other type uses 5,
			// 6 and 4 in the same order.
			if (data == null) {
				if (type == 1) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(5);
				}
			} else if ("".equals(data)) {
				if (type == 1) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(6);
				}
			} else {
				Message msg = new Message();
				if (type == 1) {
					msg.what = 1;
				} else {
					msg.what = 4;
				}
				// Only the filled case carries the content, as msg.obj.
				msg.obj = data;
				handler.sendMessage(msg);
			}
			break;
		case 300:
			ToastUtil.showLongToast(context, 2131296412);
			// Every failure path sends -100 after its toast, so the Handler gets a single code for
			// all failures.
			handler.sendEmptyMessage(-100);
			break;
		case 400:
			ToastUtil.showLongToast(context, 2131296413);
			handler.sendEmptyMessage(-100);
			break;
		case 500:
			ToastUtil.showLongToast(context, 2131296414);
			handler.sendEmptyMessage(-100);
			break;
		case 600:
			ToastUtil.showLongToast(context, 2131296415);
			handler.sendEmptyMessage(-100);
			break;
		case 700:
			ToastUtil.showLongToast(context, 2131296417);
			handler.sendEmptyMessage(-100);
			break;
		case 800:
			ToastUtil.showLongToast(context, 2131296416);
			handler.sendEmptyMessage(-100);
			break;
		default:
			ToastUtil.showLongToast(context, message);
			handler.sendEmptyMessage(-100);
			break;
		}
	}
}
