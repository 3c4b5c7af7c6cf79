package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

/**
 * Same behaviour as TagInputWatcher, but tied to tag2Edit and clearTag2Button.
 */
class TagClearWatcher implements TextWatcher {

	final CloudTagEditActivity activity;
	private Context context;

	public TagClearWatcher(CloudTagEditActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		TextUtil.setLengthFilter(context, activity.tag2Edit,
				128, "文件标签最大长度为128个字节");

		// Whitespace-only text hides the button; focus is also required before it is shown.
		String text = s.toString().trim();
		if (text != null && text.length() > 0) {
			if (activity.tag2Edit.hasFocus()) {
				activity.clearTag2Button.setVisibility(View.VISIBLE);
			} else {
				activity.clearTag2Button.setVisibility(View.INVISIBLE);
			}
		} else {
			activity.clearTag2Button.setVisibility(View.INVISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
