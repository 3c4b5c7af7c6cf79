/*
 * Fetches one page of the full file list for a given mode, page, page size and filter, and passes
 * the list to the caller's Handler. The worker thread posts the request and parses the reply into
 * resultList and resultMessage. onPostExecute reads those fields on the UI thread, after first
 * dismissing the progress dialog. Success sends the list as msg.obj, with a what value chosen by
 * mode. Every other result shows a toast and sends message 30.
 */
package com.torlara.truth315.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ListQueryTask extends AsyncTask<Void, Void, Integer> {
	private Context context;
	private Handler handler;
	private String resultMessage;
	/**
	 * Set only when the server code is 0; otherwise it keeps its default, and only the success
	 * branch reads it.
	 */
	private ArrayList resultList;
	private int page;
	private int pageSize;
	private int filter;
	private int mode;
	
	public ListQueryTask(Context context,Handler handler,int mode, int page, int pageSize, int filter) {
		super();
		this.context = context;
		this.handler = handler;
		this.mode = mode;
		this.page = page;
		this.pageSize = pageSize;
		this.filter = filter;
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
		HashMap<String, Object> response = middle.postRequest("http://api.example:2013/Entrance.ashx", middle.getAllFileInfo(mode,page,pageSize,filter), 10000);
		//处理服务器返回的错误码
		int returnValue = (Integer) response.get("code");
		// A nonzero transport code skips parsing and goes straight to onPostExecute for its toast.
		if (returnValue != 0) {
			return returnValue;
		}
		String result = (String) response.get("result");
		try {
			ResponseParser parser = new ResponseParser(context);
			parser.parseJson(result);
			returnValue = parser.getResultCode();
			// resultMessage is assigned only after parseJson returns, so the toast text for -1 and
			// unknown codes comes from here.
			resultMessage = parser.getResultMessage();
			if(returnValue ==0){
				resultList = parser.parseFilesAtPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in parsing becomes 800, the JSON error code.
			returnValue =800;
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		ProgressDialogUtil.dismissProgressDialog();
		// Every branch runs after the dialog is dismissed above, so no case needs its own dismiss
		// call.
		switch(result){
		case -1:
			ToastUtil.showLongToast(context, resultMessage);
			handler.sendEmptyMessage(30);
			break;
		case 0:
			Message msg=new Message();
			//mode为1时以消息6发送列表，否则以消息4发送
			if(mode==1){
				msg.what=6;
			}else{
				msg.what=4;
			}
			msg.obj=resultList;
			handler.sendMessage(msg);
			break;
		case 300:
			// For the fixed codes 300 to 800, message 30 is sent first and the matching string
			// resource is toasted after it.
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296412);
			break;
		case 400:
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296413);
			break;
		case 500:
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296414);
			break;
		case 600:
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296415);
			break;
		case 700:
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296417);
			break;
		case 800:
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296416);
			break;
		default:
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, resultMessage);
			break;
		}
	}
}
