package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.torlara.truth315.util.TextUtil;

/**
 * Watches the remark field; same pattern as the name watcher, but with a 256 limit.
 */
class RemarkLengthWatcher implements TextWatcher {

	final CloudFileEditActivity activity;
	private Context context;

	public RemarkLengthWatcher(CloudFileEditActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Applied again on every change to remarkEdit; the other two callbacks do nothing.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		TextUtil.setLengthFilter(context, activity.remarkEdit,
				256, "文件备注最大长度为256个字节");
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}


	public void afterTextChanged(Editable s) {
	}
}
