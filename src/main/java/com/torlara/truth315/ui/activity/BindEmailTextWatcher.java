/*
 * On every text change, shows the bind-email clear button while the field holds at least one
 * character and hides it otherwise.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BindEmailTextWatcher implements TextWatcher {

	final BindEmailActivity activity;

	BindEmailTextWatcher(BindEmailActivity activity) {
		this.activity = activity;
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
		String temp = s.toString();
		// An empty field makes the button INVISIBLE, which keeps its layout space instead of
		// collapsing it as GONE would.
		if (temp != null && temp.length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.INVISIBLE);
		}
	}
}
