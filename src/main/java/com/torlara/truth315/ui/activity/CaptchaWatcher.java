/*
 * Keeps the verification code field of the first find-back screen to six characters, and shows its
 * clear button only while the field holds text.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class CaptchaWatcher implements TextWatcher {
	final FindBackPwd1Activity findBackPwd1Activity;
	private Context context;

	public CaptchaWatcher(FindBackPwd1Activity findBackPwd1Activity, Context context) {
		this.findBackPwd1Activity = findBackPwd1Activity;
		this.context = context;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The limit of six and its message are passed to TextUtil again on every change, before
		// the clear button is updated.
		TextUtil.setLengthFilter(context, findBackPwd1Activity.codeEdit, 6,"验证码最大长度为6位");
		
		String userName = s.toString();
		if ((userName != null) && (userName.length() > 0)) {
			findBackPwd1Activity.clearCodeButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the field does not shift
			// when it is emptied.
			findBackPwd1Activity.clearCodeButton.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
