/*
 * Asks the server for the total file count and reports the number of 20-record pages to the
 * caller's Handler. doInBackground posts the request and parses the total and message into fields,
 * which onPostExecute reads on the UI thread. Success sends message 3 with the page count in arg1
 * and prints both the total and the page count to standard output. Every other result dismisses
 * the progress dialog, shows a toast and sends message 30.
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

import java.util.HashMap;

public class PageCountTask extends AsyncTask<Void, Void, Integer> {
	
	private Context context;
	private Handler handler;
	
	private String message;
	/**
	 * Filled from getFolderTotal only when the server code is 0; otherwise it stays at its default
	 * of 0.
	 */
	private int total;
	/**
	 * Divisor for the page rounding in onPostExecute, fixed at 20.
	 */
	private int pageSize = 20;
	
	/**
	 * 当前用户网盘文件总数和总页码
	 * @param context
	 */
	public PageCountTask(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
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
		HashMap<String, Object> response = middle.postRequest("http://api.example:2013/Entrance.ashx", middle.getFileTotal(), 10000);
		//处理服务器返回的错误码
		int returnValue = (Integer) response.get("code");
		// Transport errors bypass parsing, and their code selects the toast shown in
		// onPostExecute.
		if (returnValue != 0) {
			return returnValue;
		}
		String result = (String) response.get("result");
		try {
			ResponseParser parser = new ResponseParser(context);
			parser.parseJson(result);
			// The JSON result code overrides the transport code, and the message is kept for the
			// -1 and default toasts.
			returnValue = parser.getResultCode();
			message = parser.getResultMessage();
			if(returnValue ==0){
				total=parser.getFolderTotal();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse exception maps to 800, which shows its own string resource.
			returnValue =800;
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		switch(result){
		case -1:
			ProgressDialogUtil.dismissProgressDialog();
			ToastUtil.showLongToast(context, message);
			handler.sendEmptyMessage(30);
			break;
		case 0:
			int maxpage = 0;
			// Ceiling division: a total of 41 gives 41 / 20 = 2 remainder 1, so 3 pages. A total
			// of 60 gives exactly 3, and a total of 0 gives 0 pages.
			if(total%pageSize==0){
				maxpage = total/pageSize;
			}else{
				maxpage = total/pageSize+1;
			}
			//向handler发送最大页码
			Message msg=new Message();
			msg.what=3;
			msg.arg1=maxpage;
			handler.sendMessage(msg);
			System.out.println("全部文件总数maxRecord = "+total);
			System.out.println("全部文件最大分页数maxpage = "+maxpage);
			break;
		case 300:
			ProgressDialogUtil.dismissProgressDialog();
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296412);
			break;
		case 400:
			ProgressDialogUtil.dismissProgressDialog();
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296413);
			break;
		case 500:
			ProgressDialogUtil.dismissProgressDialog();
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296414);
			break;
		case 600:
			ProgressDialogUtil.dismissProgressDialog();
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296415);
			break;
		case 700:
			ProgressDialogUtil.dismissProgressDialog();
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296417);
			break;
		case 800:
			ProgressDialogUtil.dismissProgressDialog();
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, 2131296416);
			break;
		// Unknown codes fall back to the server message captured during parsing.
		default:
			ProgressDialogUtil.dismissProgressDialog();
			handler.sendEmptyMessage(30);
			ToastUtil.showLongToast(context, message);
			break;
		}
		this.cancel(true);
	}
}
