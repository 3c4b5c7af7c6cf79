/*
 * Applies the focus listener's rule on every text change: the clear icon shows only for non-empty
 * text while the address field has focus. Text set from code, such as URLs copied in during
 * navigation, also triggers this check. The other two callbacks do nothing.
 */
package com.torlara.truth315.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UrlTextWatcher implements TextWatcher {

	final WebCaptureDialogFragment fragment;

	UrlTextWatcher(WebCaptureDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {

		if (paramCharSequence == null || paramCharSequence.equals("")
				|| paramCharSequence.length() <= 0) {
			fragment.clearImage.setVisibility(View.INVISIBLE);
			return;
		}
		if (fragment.urlInput.hasFocus()) {
			fragment.clearImage.setVisibility(View.VISIBLE);
		} else {
			fragment.clearImage.setVisibility(View.INVISIBLE);
		}
	}

}
