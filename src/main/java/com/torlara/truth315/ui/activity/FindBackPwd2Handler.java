/*
 * Reacts only to message 100, passing the trimmed email field of FindBackPwd2Activity to its
 * showResultDialog. Any other code is ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class FindBackPwd2Handler extends Handler {

	final FindBackPwd2Activity findBackPwd2Activity;

	FindBackPwd2Handler(FindBackPwd2Activity findBackPwd2Activity) {
		super();
		this.findBackPwd2Activity = findBackPwd2Activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case 100:
			String email = findBackPwd2Activity.emailEdit.getText().toString().trim();
			
			findBackPwd2Activity.showResultDialog(email);
			break;
		}
	}
	
}
