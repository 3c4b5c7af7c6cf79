package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 短信联系人搜索框：每次输入后按关键字过滤联系人
 */
class SmsUploadSearchWatcher implements TextWatcher {
	final SmsUploadActivity activity;

	SmsUploadSearchWatcher(SmsUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.filterContacts(s.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
