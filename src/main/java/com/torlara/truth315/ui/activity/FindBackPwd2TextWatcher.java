/*
 * Shows the email field's clear button while its text is non-empty and hides it otherwise. The
 * before and after callbacks do nothing.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FindBackPwd2TextWatcher implements TextWatcher {

	final FindBackPwd2Activity findBackPwd2Activity;
	
	FindBackPwd2TextWatcher(FindBackPwd2Activity findBackPwd2Activity) {
		super();
		this.findBackPwd2Activity = findBackPwd2Activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String userName = s.toString();
		if ((userName != null) && (userName.length() > 0)) {
			findBackPwd2Activity.clearEmailButton.setVisibility(View.VISIBLE);
		} else {
			// Hiding with INVISIBLE keeps the button's layout slot, so neighbouring views stay put
			// when the field is emptied.
			findBackPwd2Activity.clearEmailButton.setVisibility(View.INVISIBLE);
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
