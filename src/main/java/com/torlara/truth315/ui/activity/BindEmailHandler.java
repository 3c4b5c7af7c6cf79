/*
 * Runs on the handler's thread when the bind-email screen posts message 101 carrying the entered
 * address, hiding the keyboard and opening the next bind-email screen with that address.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

@SuppressLint("HandlerLeak")
class BindEmailHandler extends Handler {

	final BindEmailActivity activity;

	BindEmailHandler(BindEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 101:
			// msg.obj must be a String or this cast throws ClassCastException; the value is
			// forwarded under the extra key emailContent.
			String obj = (String) msg.obj;
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before leaving so it is not left open over the next screen.
			imm.hideSoftInputFromWindow(
					activity.emailEditText.getWindowToken(), 0);
			Intent intent = new Intent(activity, BindEmailNextActivity.class);
			intent.putExtra("emailContent", obj);
			activity.startActivity(intent);
			break;
		}
	}
}
