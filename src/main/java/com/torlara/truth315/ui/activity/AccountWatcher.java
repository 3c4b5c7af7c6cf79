/*
 * Keeps the registration username field in check as the user types: each text change re-applies
 * TextUtil's length filter with a limit of 20 and its warning text. The clear-username button
 * shows only while the field holds text.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class AccountWatcher implements TextWatcher {
	final Register2Activity activity;
	
	private Context context;

	public AccountWatcher(Register2Activity context, Context c) {
		this.activity = context;
		this.context = c;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		TextUtil.setLengthFilter(this.context, this.activity.usernameEdit,
				20, "账号最大长度为20位");
		String str = s.toString();
		// An empty field hides the button with INVISIBLE rather than GONE, so the layout keeps its
		// space.
		if (str == null || str.length() <= 0)
			this.activity.clearUsernameButton.setVisibility(View.INVISIBLE);
		else {
			this.activity.clearUsernameButton.setVisibility(View.VISIBLE);
		}
	}
}
