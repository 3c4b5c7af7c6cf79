/*
 * Watches the old-password field: each text change applies the 16-character limit through TextUtil
 * again, and the old-password clear button shows only when the text is non-empty and that field
 * has focus.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class ChangePasswordOldWatcher implements TextWatcher {

	final ChangePasswordActivity activity;
	private Context context;

	public ChangePasswordOldWatcher(ChangePasswordActivity activity,
			Context context) {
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
		TextUtil.setLengthFilter(context, activity.oldPasswordEdit, 16,
				"\u5bc6\u7801\u6700\u5927\u957f\u5ea6\u4e3a16\u4f4d");
		String temp = s.toString();
		// Requiring focus keeps the button hidden when the text changes while another field is
		// focused, so only the field being edited offers a clear button.
		if (temp != null && temp.length() > 0
				&& activity.oldPasswordEdit.isFocused()) {
			activity.clearOldButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearOldButton.setVisibility(View.INVISIBLE);
		}
	}
}
