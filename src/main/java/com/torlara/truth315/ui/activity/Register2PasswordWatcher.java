/*
 * Watches the registration password field: each text change re-applies TextUtil's length filter
 * with a limit of 16 and its warning text. The clear-password button shows only while the field
 * holds text, and an empty field hides it with INVISIBLE so the layout keeps its space.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class Register2PasswordWatcher implements TextWatcher {
	private Context context;
	final Register2Activity activity;

	public Register2PasswordWatcher(Register2Activity context, Context c) {
		this.activity = context;
		this.context = c;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		TextUtil.setLengthFilter(this.context, this.activity.passwordEdit, 16, "密码最大长度为16位");
		String str = s.toString();
		if (str == null || str.length() <= 0)
			this.activity.clearPasswordButton.setVisibility(View.INVISIBLE);
		else {
			this.activity.clearPasswordButton.setVisibility(View.VISIBLE);
		}
	}
}
