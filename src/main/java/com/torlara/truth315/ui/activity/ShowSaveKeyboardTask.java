package com.torlara.truth315.ui.activity;

import android.view.inputmethod.InputMethodManager;

class ShowSaveKeyboardTask
  implements Runnable
{
  final WebSaveCloudActivity activity;

  ShowSaveKeyboardTask(WebSaveCloudActivity webSaveCloudActivity)
  {
    this.activity = webSaveCloudActivity;
  }

  /**
   * toggleSoftInput flips the keyboard's current state, so it shows the keyboard only when it is
   * hidden.
   */
  public void run() {
    InputMethodManager imm = (InputMethodManager)this.activity.getApplication().getSystemService("input_method");
    imm.toggleSoftInput(0, 2);
  }
}
