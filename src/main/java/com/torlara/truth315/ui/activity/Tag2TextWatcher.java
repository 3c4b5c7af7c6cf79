/*
 * Watches the second tag input on the tag edit screen and shows its clear button only while the
 * trimmed text is non-empty and the input has focus.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

class Tag2TextWatcher implements TextWatcher {
    final TagEditActivity activity;
    private Context context;
    public Tag2TextWatcher(TagEditActivity tagEditActivity, Context context) {
    	this.activity = tagEditActivity;
    	this.context = context;
    }

	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The 128 length limit and its warning are applied again on each text change, before the
		// visibility check runs.
		TextUtil.setLengthFilter(context, activity.tag2Input, 128, "文件标签最大长度为128个字节");
		// Because of the trim, text made only of spaces counts as empty and hides the clear
		// button.
		String str = s.toString().trim();
		if(str != null && str.length() > 0){
			if(activity.tag2Input.hasFocus()){
				activity.clearTag2Button.setVisibility(View.VISIBLE);
			}else{
				activity.clearTag2Button.setVisibility(View.INVISIBLE);
			}
		}else{
			activity.clearTag2Button.setVisibility(View.INVISIBLE);
		}
	}
}
