/*
 * Toggles the soft keyboard through the application's InputMethodManager. With HIDE_NOT_ALWAYS, a
 * keyboard shown with SHOW_FORCED stays open.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class PCVideoCloudKeyboardRunnable implements Runnable {
    final PCVideoCloudActivity activity;

    PCVideoCloudKeyboardRunnable(PCVideoCloudActivity paramPCVideoCloudActivity) {
        this.activity = paramPCVideoCloudActivity;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) this.activity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
