package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.torlara.truth315.util.TextUtil;

/**
 * Watches the file name field and applies a 128 limit to nameEdit through
 * TextUtil.setLengthFilter.
 */
class FileNameLengthWatcher implements TextWatcher {

	final CloudFileEditActivity activity;
	private Context context;

	public FileNameLengthWatcher(CloudFileEditActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Runs on every edit, so the limit is applied again each time the text changes.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		TextUtil.setLengthFilter(context, activity.nameEdit,
				128, "文件名最大长度为128个字节");
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
