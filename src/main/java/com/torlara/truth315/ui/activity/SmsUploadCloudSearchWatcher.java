package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SmsUploadCloudSearchWatcher implements TextWatcher {
	final SmsUploadCloudActivity activity;

	SmsUploadCloudSearchWatcher(SmsUploadCloudActivity smsuploadcloudactivity) {
		super();
		activity = smsuploadcloudactivity;
	}

	public void afterTextChanged(Editable editable) {
		// Trimmed, so whitespace-only input counts as empty. The search mask is shown on input but
		// is not hidden when the text is cleared.
		activity.keyword = editable.toString().trim();
		if (activity.keyword.equals("")) {
			activity.clearButton.setVisibility(4);
		} else {
			activity.clearButton.setVisibility(0);
			activity.searchMask.setVisibility(0);
		}
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
