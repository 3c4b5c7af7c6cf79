package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputRunnable implements Runnable
{
   final SmsUploadActivity activity;

   ShowSoftInputRunnable(SmsUploadActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      //获取InputMethodManager，切换软键盘的显示状态
      InputMethodManager imm = (InputMethodManager) activity.getApplication().getSystemService
            (Context.INPUT_METHOD_SERVICE);
      // This toggles rather than shows, so if the keyboard is already open it gets hidden.
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
   }
}
