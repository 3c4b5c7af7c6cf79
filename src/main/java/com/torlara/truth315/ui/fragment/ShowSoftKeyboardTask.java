/*
 * Toggles the soft keyboard through the application's input method service when run. It needs a
 * non-null getActivity(), so it only works while the fragment is attached.
 */
package com.torlara.truth315.ui.fragment;

import android.view.inputmethod.InputMethodManager;

class ShowSoftKeyboardTask implements Runnable {
    final VideoFragment fragment;

    ShowSoftKeyboardTask(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.fragment.getActivity().getApplication().getSystemService("input_method");
        // The arguments 0 and 2 are the showFlags and hideFlags; 2 is HIDE_NOT_ALWAYS.
        inputMethodManager.toggleSoftInput(0, 2);
    }
}
