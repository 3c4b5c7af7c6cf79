/*
 * Each text change in the verification-code field re-applies TextUtil's length filter with a limit
 * of 6 and its warning text. The clear-code button shows only while the field holds text, and an
 * empty field hides it with INVISIBLE so the layout keeps its space.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

/** 监听验证码输入框的文本变化 */
class VerifyCodeWatcher implements TextWatcher {
	private Context context;
	final Register1Activity activity;

	public VerifyCodeWatcher(Register1Activity context, Context c) {
		this.activity = context;
		this.context = c;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		TextUtil.setLengthFilter(this.context, this.activity.codeEdit, 6, "验证码最大长度为6位");
		String str = s.toString();
		if (str == null || str.length() <= 0)
			this.activity.clearCodeButton.setVisibility(View.INVISIBLE);
		else {
			this.activity.clearCodeButton.setVisibility(View.VISIBLE);
		}
	}
}
