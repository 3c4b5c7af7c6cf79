package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowInputMethodTask implements Runnable {

    final FileUploadCloudActivity activity;

    ShowInputMethodTask(FileUploadCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard: it shows it if hidden and hides it if shown, so a
        // second run undoes the first.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
