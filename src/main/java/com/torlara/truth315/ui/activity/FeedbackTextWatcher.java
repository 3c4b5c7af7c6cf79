package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.torlara.truth315.util.TextUtil;

class FeedbackTextWatcher implements TextWatcher {
	final SuggestionFeedbackActivity activity;
	private Context context;

	public FeedbackTextWatcher(SuggestionFeedbackActivity suggestionfeedbackactivity, Context context) {
		super();
		activity = suggestionfeedbackactivity;
		this.context = context;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	/**
	 * On every keystroke it reapplies the 512 length filter and stores the current text as the
	 * user's unsent suggestion, so the draft survives leaving the screen.
	 */
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		TextUtil.setLengthFilter(context, activity.feedbackInput,
				512, "意见最大长度为512个字节");
		activity.dataManager.updateUnsendSuggestion(activity.application.getUserId(),
				charsequence.toString());
	}
}
