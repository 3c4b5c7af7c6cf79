package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

/**
 * Bound to tag1Edit: it applies the 128 limit and shows or hides clearTag1Button.
 */
class TagInputWatcher implements TextWatcher {

	final CloudTagEditActivity activity;
	private Context context;

	public TagInputWatcher(CloudTagEditActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * The clear button is visible only when the trimmed text is non-empty and the field has focus.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		TextUtil.setLengthFilter(context, activity.tag1Edit,
				128, "文件标签最大长度为128个字节");

		// Trimmed first, so a field holding only spaces counts as empty and hides the button.
		String text = s.toString().trim();
		if (text != null && text.length() > 0) {
			if (activity.tag1Edit.hasFocus()) {
				activity.clearTag1Button.setVisibility(View.VISIBLE);
			} else {
				activity.clearTag1Button.setVisibility(View.INVISIBLE);
			}
		} else {
			activity.clearTag1Button.setVisibility(View.INVISIBLE);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
