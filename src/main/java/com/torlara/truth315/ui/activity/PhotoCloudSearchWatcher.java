/*
 * Keeps the activity's keyword in step with the search box and shows the clear button and the
 * search mask once the trimmed text is non-empty.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhotoCloudSearchWatcher implements TextWatcher {
	final PhotoCloudActivity activity;

	/**
	 * 构造方法
	 */
	PhotoCloudSearchWatcher(PhotoCloudActivity activity) {
		this.activity = activity;
	}

	/**
	 * 当文本改变之后：为了隐藏清除按钮和蒙板
	 */
	public void afterTextChanged(Editable text) {
		// The text is trimmed, so whitespace-only input counts as empty and hides the clear
		// button; the mask is left as it was in that case.
		activity.keyword = text.toString().trim();
		if (this.activity.keyword.equals("")) {
			this.activity.clearSearchButton.setVisibility(View.INVISIBLE);
		} else {
			this.activity.clearSearchButton.setVisibility(View.VISIBLE);
			this.activity.searchMask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 文本修改之前
	 */
	public void beforeTextChanged(CharSequence s, int start, int after,
			int count) {
	}

	/**
	 * 文本修改之中
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
