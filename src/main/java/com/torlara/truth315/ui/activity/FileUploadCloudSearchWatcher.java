/*
 * Copies the cloud screen's search box into searchKeyword after each edit. Once the trimmed text
 * is non-empty it shows the clear button and the search panel.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FileUploadCloudSearchWatcher implements TextWatcher {

	final FileUploadCloudActivity fileUploadCloudActivity;
	
	FileUploadCloudSearchWatcher(FileUploadCloudActivity fileUploadCloudActivity) {
		super();
		this.fileUploadCloudActivity = fileUploadCloudActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		fileUploadCloudActivity.searchKeyword = s.toString().trim();
		// Whitespace-only input trims to "" and hides the clear button. The search panel is left
		// as it was.
		if (fileUploadCloudActivity.searchKeyword.equals("")) {
			fileUploadCloudActivity.clearButton.setVisibility(View.INVISIBLE);
		} else {
			fileUploadCloudActivity.clearButton.setVisibility(View.VISIBLE);
			fileUploadCloudActivity.searchPanel.setVisibility(View.VISIBLE);
		}
	}
}
