package com.torlara.truth315.ui.activity;

import android.view.inputmethod.InputMethodManager;

class ShowScreenShotKeyboardTask
  implements Runnable
{
  final WebScreenShotActivity activity;

  ShowScreenShotKeyboardTask(WebScreenShotActivity webScreenShotActivity)
  {
    this.activity = webScreenShotActivity;
  }

  /**
   * toggleSoftInput flips the keyboard's visibility, so this shows it only when it is hidden.
   */
  public void run() {
    InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getApplication().getSystemService("input_method");
    inputMethodManager.toggleSoftInput(0, 2);
  }
}
