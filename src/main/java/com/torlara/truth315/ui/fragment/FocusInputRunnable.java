/*
 * Toggles the soft keyboard through the InputMethodManager reached via the fragment's activity; it
 * must run while the fragment is attached, because getActivity() is dereferenced without a check.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class FocusInputRunnable implements Runnable {
    final PhotoFragment fragment;

    FocusInputRunnable(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputMethodManager service = (InputMethodManager) fragment.getActivity().getApplication().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        service.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
