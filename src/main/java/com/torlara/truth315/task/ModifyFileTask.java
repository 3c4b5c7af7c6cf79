/*
 * Sends a profile edit (nickname, phone, address, city, zip code and remark for a username) to the
 * remote service off the UI thread, then reports the outcome on the UI thread. doInBackground
 * delegates to runRequest, which returns either the transport code from HttpRequester or the
 * result code parsed from the JSON reply. onPostExecute hands that code to showResult. The
 * server's message is kept in a field between the two steps, and on success the handler gets an
 * empty message whose what is 5.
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

import java.util.HashMap;

public class ModifyFileTask extends AsyncTask<Void, Void, Integer>
{
	private Context context;

	private Handler handler;
	
	private String username, nickname, phone, address, city, zipCode, remark;
	
	/**
	 * Set by runRequest from the parsed reply and read later by showResult; it stays null if the
	 * transport step or parsing fails.
	 */
	private String message;

	public ModifyFileTask(Context context, Handler handler, String username, String nickname, String phone, 
			String address, String city, String zipCode, String remark)
	{
		this.context = context;

		this.handler = handler;
		
		this.username = username;
		
		this.nickname = nickname;
		
		this.phone = phone;
		
		this.address = address;
		
		this.city = city;
		
		this.zipCode = zipCode;
		
		this.remark = remark;
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		showResult(result);
	}

	protected Integer runRequest(Void... params)
	{
		HttpRequester httpRequester = HttpRequester.getInstance(context);

		// The request body comes from HttpRequester.modifyFile and is posted with a 10000 ms
		// limit; the returned map holds an Integer under "code" and, on success, the body under
		// "result".
		HashMap enmuHashMap = httpRequester.postRequest("http://uc.service.example:2013/Entrance.ashx", httpRequester.modifyFile(username, nickname, phone, address, city, zipCode, remark), 10000);

		int errorCode = (Integer) enmuHashMap.get("code");

		// A code of 0 means the transport succeeded, so the body is parsed; any other code is
		// returned unchanged for showResult to turn into a message.
		if (errorCode == 0)
		{
			String httpResult = (String)enmuHashMap.get("result");

			try
			{
				ResponseParser responseParser = new ResponseParser(context);

				responseParser.parseJson(httpResult);

				int resultCode = responseParser.getResultCode();

				message = responseParser.getResultMessage();

				return resultCode;
			}
			
			catch(Exception e)
			{
				e.printStackTrace();

				// Any exception while parsing becomes 800, which showResult shows as the generic
				// error string.
				return 800;
			}
		}

		else
		{
			return errorCode;
		}
	}

	protected void showResult(Integer result)
	{
		// Calls AsyncTask's own onPostExecute rather than the override above, so this does not
		// recurse.
		super.onPostExecute(result);

		ProgressDialogUtil.dismissProgressDialog();

		switch (result)
		{
		case 0:
			ToastUtil.showToast(context, message);
			
			handler.sendEmptyMessage(5);

			break;

		case 300:
			ToastUtil.showLongToast(context, R.string.connection_error);

			break;

		case 400:
			ToastUtil.showLongToast(context, R.string.connection_timeout);

			break;

		case 500:
			ToastUtil.showLongToast(context, R.string.io_error);

			break;

		case 600:
			ToastUtil.showLongToast(context, R.string.xml_parse_error);

			break;

		case 700:
			ToastUtil.showLongToast(context, R.string.aes_error);
			
			break;
			
		case 800:
			ToastUtil.showLongToast(context, R.string.other_error);

			break;

		// Codes not listed here, including nonzero result codes from the server, show the server's
		// own message.
		default:
			ToastUtil.showLongToast(context, message);
			
			break;
		}
	}
}
