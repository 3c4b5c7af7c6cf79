/*
 * Switches all three password fields between shown and masked input whenever the toggle changes,
 * then places the cursor at the end of the focused field's text so typing carries on after the
 * last character.
 */
package com.torlara.truth315.ui.activity;

import android.text.InputType;
import android.widget.CompoundButton;

class ChangePasswordVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {

	final ChangePasswordActivity activity;

	ChangePasswordVisibilityListener(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The shown branch sets the visible-password variation without a class flag; the
			// masked branch ORs in TYPE_CLASS_TEXT so the fields stay text input with hidden
			// characters.
			activity.oldPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			activity.newPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			activity.confirmPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			activity.oldPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
			activity.newPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
			activity.confirmPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
		}
		// Only the focused field gets its cursor moved. The position is the trimmed length, so for
		// text "ab " the cursor goes to index 2, before the trailing space.
		if (activity.oldPasswordEdit.isFocused()) {
			String string = activity.oldPasswordEdit.getText().toString()
					.trim();
			// An empty or all-space focused field ends the whole method through return, so the
			// checks that follow are skipped.
			if (string == null || "".equals(string)) {
				return;
			}
			int textLength = string.length();
			activity.oldPasswordEdit.setSelectAllOnFocus(true);
			activity.oldPasswordEdit.setSelection(textLength);
		}
		if (activity.newPasswordEdit.isFocused()) {
			String string = activity.newPasswordEdit.getText().toString()
					.trim();
			if (string == null || "".equals(string)) {
				return;
			}
			int textLength = string.length();
			activity.newPasswordEdit.setSelectAllOnFocus(true);
			activity.newPasswordEdit.setSelection(textLength);
		}
		if (activity.confirmPasswordEdit.isFocused()) {
			String string = activity.confirmPasswordEdit.getText().toString()
					.trim();
			// The last check uses a positive test instead of an early return, since no step
			// follows it.
			if (string != null && !"".equals(string)) {
				int textLength = string.length();
				activity.confirmPasswordEdit.setSelectAllOnFocus(true);
				activity.confirmPasswordEdit.setSelection(textLength);
			}
		}
	}
}
