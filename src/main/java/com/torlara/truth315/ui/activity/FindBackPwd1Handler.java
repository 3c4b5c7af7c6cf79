/*
 * Applies results posted to the first find-back screen. Code 1 shows which number the verification
 * code went to, and code 4 opens ChangePasswordActivity with that number. Other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class FindBackPwd1Handler extends Handler {

	final FindBackPwd1Activity findBackPwd1Activity;

	FindBackPwd1Handler(FindBackPwd1Activity findBackPwd1Activity) {
		super();
		this.findBackPwd1Activity = findBackPwd1Activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			String mobileNumber = findBackPwd1Activity.phoneEdit.getText().toString().trim();
			
			// Needs at least seven characters in the trimmed number. The first seven are shown,
			// followed by four asterisks, so "12345678901" reads "1234567****".
			findBackPwd1Activity.countdownText.setText("已经将验证码发送至" + mobileNumber.substring(0, 7) + "****手机，请等待！");
			findBackPwd1Activity.countdownText.setVisibility(View.VISIBLE);
			break;
		case 4:
			String mobile = findBackPwd1Activity.phoneEdit.getText().toString().trim();
			Intent next = new Intent();
			next.putExtra("isFromFindBack", true);
			next.putExtra("mobileNumber", mobile);
			next.setClass(findBackPwd1Activity, ChangePasswordActivity.class);
			findBackPwd1Activity.startActivity(next);
			break;
		}
	}
}
