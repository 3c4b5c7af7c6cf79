package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 本地文件搜索框：每次输入后按关键字过滤当前目录的文件
 */
class FileUploadSearchWatcher implements TextWatcher {
	final FileUploadActivity activity;

	FileUploadSearchWatcher(FileUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.filterFiles(s.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
