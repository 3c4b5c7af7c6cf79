/*
 * Toggles the soft keyboard through the InputMethodManager fetched from the fragment's activity's
 * application; the fragment must still be attached when this runs, since getActivity() is
 * dereferenced directly.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ToggleInputRunnable implements Runnable {
    final PhotoFragment fragment;

    ToggleInputRunnable(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputMethodManager service = (InputMethodManager) fragment.getActivity().getApplication().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        service.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
