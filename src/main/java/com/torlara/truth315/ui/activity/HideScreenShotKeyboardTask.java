package com.torlara.truth315.ui.activity;

import android.view.inputmethod.InputMethodManager;

class HideScreenShotKeyboardTask
  implements Runnable
{
  final WebScreenShotActivity activity;

  HideScreenShotKeyboardTask(WebScreenShotActivity webScreenShotActivity)
  {
    this.activity = webScreenShotActivity;
  }

  /**
   * Same toggle call as the show task, so this hides the keyboard only when it is showing.
   */
  public void run() {
    InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getApplication().getSystemService("input_method");
    inputMethodManager.toggleSoftInput(0, 2);
  }
}
