package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torlara.truth315.util.TextUtil;

/**
 * Third tag field: tag3Edit with clearTag3Button, under the same 128 limit and visibility rules.
 */
class TagClearWatcherSecond implements TextWatcher {
	
	final CloudTagEditActivity activity;
	private Context context;

	public TagClearWatcherSecond(CloudTagEditActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	TextUtil.setLengthFilter(context, activity.tag3Edit, 128, "文件标签最大长度为128个字节");
    	
    	// The button shows only for non-blank text while tag3Edit holds focus; otherwise it is
    	// INVISIBLE.
    	String text = s.toString().trim();
    	if (text != null && text.length() > 0) {
    		if (activity.tag3Edit.hasFocus()) {
    			activity.clearTag3Button.setVisibility(View.VISIBLE);
    		} else {
    			activity.clearTag3Button.setVisibility(View.INVISIBLE);
    		}
    	} else {
    		activity.clearTag3Button.setVisibility(View.INVISIBLE);
    	}
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    public void afterTextChanged(Editable s) { }
}
