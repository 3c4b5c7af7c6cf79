/*
 * On every text change, shows the email clear button of the change-bind-email screen when the text
 * is non-empty and hides it, keeping its space, when the text is empty.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChangeBindEmailTextWatcher implements TextWatcher {

	final ChangeBindEmailNextActivity activity;

	ChangeBindEmailTextWatcher(ChangeBindEmailNextActivity activity) {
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
		// The test uses the text passed in s, so it follows whichever field this watcher is
		// attached to.
		if (temp != null && temp.length() > 0) {
			activity.clearEmailButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearEmailButton.setVisibility(View.INVISIBLE);
		}
	}

}
