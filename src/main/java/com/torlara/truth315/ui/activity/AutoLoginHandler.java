/*
 * Handles the result message of registration's automatic login step, and every message first
 * dismisses the progress dialog. A message whose what is 1 finishes both registration screens. It
 * then broadcasts the auto-login action to this app's package with the entered username and
 * password.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.util.ProgressDialogUtil;

@SuppressLint("HandlerLeak")
class AutoLoginHandler extends Handler {
	private Context context;
	final Register2Activity activity;

	public AutoLoginHandler(Register2Activity context, Context c) {
		this.activity = context;
		this.context = c;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		ProgressDialogUtil.dismissProgressDialog();
		switch (message.what   )
		{
		case 1:
			activity.finish();
			Register1Activity.instance.finish();
          Intent intent = new Intent("com.truth315.action.auto.login");
          // setPackage limits delivery to receivers inside this app's own package.
          intent.setPackage(activity.getPackageName());
          intent.putExtra("username", this.activity.username);
          intent.putExtra("password", this.activity.password);
          activity.sendBroadcast(intent);
		}
	}
}
