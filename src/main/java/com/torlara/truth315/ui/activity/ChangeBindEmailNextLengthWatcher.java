/*
 * Watches input on the change-bind-email screen: on each text change it applies a 16-character
 * limit to the password field through TextUtil, and shows the password clear button only while the
 * text is non-empty.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class ChangeBindEmailNextLengthWatcher implements TextWatcher {

	final ChangeBindEmailNextActivity activity;
	private Context context;

	public ChangeBindEmailNextLengthWatcher(
			ChangeBindEmailNextActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The limit is set from inside this callback, so it takes effect only once the first
		// change event has fired, and it is applied again on every keystroke.
		TextUtil.setLengthFilter(context, activity.passwordEdit, 16,
				"\u5bc6\u7801\u6700\u5927\u957f\u5ea6\u4e3a16\u4f4d");
		String temp = s.toString();
		if (temp != null && temp.length() > 0) {
			activity.clearPasswordButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearPasswordButton.setVisibility(View.INVISIBLE);
		}
	}
}
