package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RecordCloudSearchWatcher implements TextWatcher {
	final RecordCloudActivity activity;

	RecordCloudSearchWatcher(RecordCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The keyword is stored trimmed, so text of only spaces counts as empty.
		this.activity.keyword = editable.toString().trim();
		// Empty text hides only the clear button and leaves the search mask as it is. Other text
		// shows both.
		if (this.activity.keyword.equals(""))
			this.activity.clearSearchButton.setVisibility(View.INVISIBLE);
		else {
			this.activity.clearSearchButton.setVisibility(View.VISIBLE);
			this.activity.searchMaskView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}
}
