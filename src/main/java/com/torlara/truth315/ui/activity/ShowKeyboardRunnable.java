package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * toggleSoftInput flips the current state: a keyboard already showing is hidden.
 */
class ShowKeyboardRunnable implements Runnable {
    ShowKeyboardRunnable(AllFileCloudActivity activity) {
        this.activity = activity;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) activity
                .getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    final AllFileCloudActivity activity;
}
