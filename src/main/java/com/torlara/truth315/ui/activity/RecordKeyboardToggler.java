/*
 * Flips the soft keyboard between shown and hidden via the application's input method service,
 * passing no show flags and HIDE_NOT_ALWAYS as hide flag.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class RecordKeyboardToggler  implements Runnable {
    final RecordActivity activity;
    RecordKeyboardToggler(RecordActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        final  InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getApplication().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
