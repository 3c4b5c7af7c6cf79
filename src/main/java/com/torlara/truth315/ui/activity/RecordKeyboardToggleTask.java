/*
 * Toggles the soft keyboard through the input method service taken from the activity's
 * application, with no show flags and HIDE_NOT_ALWAYS as the hide flag, so a shown keyboard hides
 * and a hidden one shows.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * toggle the soft keyboard
 *
 */
class RecordKeyboardToggleTask  implements Runnable {
    final RecordActivity activity;
    RecordKeyboardToggleTask(RecordActivity pActivity) {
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
