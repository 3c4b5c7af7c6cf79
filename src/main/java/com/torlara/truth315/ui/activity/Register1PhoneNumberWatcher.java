package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class Register1PhoneNumberWatcher implements TextWatcher {
	final Register1Activity activity;
	private Context context;

	public Register1PhoneNumberWatcher(Register1Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		// The 11-character limit and its message are applied again on every change to the field.
		TextUtil.setLengthFilter(this.context, activity.mobileEdit, 11,
				"手机号码最大长度为11位");
		String text = s.toString();
		// The clear button shows only while the field has text.
		if ((text != null) && (text.length() > 0))
			activity.clearMobileButton.setVisibility(View.VISIBLE);
		else
			activity.clearMobileButton.setVisibility(View.INVISIBLE);
	}
}
