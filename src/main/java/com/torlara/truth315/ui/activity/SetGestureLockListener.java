package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.widget.gesturelock.GestureLockCallback;

/**
 * Callback for the set-gesture screen. It runs a two-draw confirm flow and saves the result in the
 * activity's gesture store under the current user id.
 */
class SetGestureLockListener implements GestureLockCallback
{
   final SetGestureLockActivity activity;

   SetGestureLockListener(SetGestureLockActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onGestureSuccess()
   {
      // Reset stores state 0 and an empty password for the current user, then closes the screen.
      String userId = activity.app.getUserId();
      activity.gestureStore.updateGestureSetting(userId, 0);
      activity.gestureStore.updateGesture(userId, "");

      ToastUtil.showToast(activity, R.string.reset_gesturelock_success);
      activity.finish();
   }

   @Override
   public void onGestureFailed()
   {
      activity.hintText.setText(Html.fromHtml("<font color='#ffbc7a'>手势密码错误，请重新绘制</font>"));
      Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
      activity.hintText.startAnimation(shake);
      // The error and mismatch paths both clear with 1000L together with the shake animation; the
      // success and first-draw paths use 0L.
      activity.gestureView.clearPattern(1000L);
   }

   @Override
   public void onGestureDrawn(String password)
   {
      // Every draw passes through isValidGesture first. A rejected draw (fewer than 4 points, per
      // the hint) changes neither firstPassword nor isFirstInput.
      if (!activity.isValidGesture(password))
      {
         activity.hintText.setText(Html.fromHtml("<font color='#ffbc7a'>最少绘制4"
               + "个点的手势密码图形, 请重新绘制</font>"));
         activity.gestureView.clearPattern(0L);
      }
      else
      {
         // The first valid draw is held only in memory. Nothing is stored until the second draw
         // matches it.
         if (activity.isFirstInput)
         {
            activity.firstPassword = password;
            activity.setIndicatorPath(password);
            activity.gestureView.clearPattern(0L);
            activity.resetButton.setEnabled(true);
            activity.resetButton.setText(activity.getString(R.string.reset));
            activity.hintText.setText(R.string.second_draw);
         }
         else
         {
            // The second draw must equal the first exactly. Only then are state 1 and the password
            // saved.
            if (password.equals(activity.firstPassword))
            {
               ToastUtil.showToast(activity, "手势密码设置成功");
               activity.gestureView.clearPattern(0L);

               String userId = activity.app.getUserId();
               activity.gestureStore.updateGestureSetting(userId, 1);
               activity.gestureStore.updateGesture(userId, activity.firstPassword);

               // When fromLogin is set, MainActivity is started before this screen finishes;
               // otherwise the screen just finishes.
               if (activity.fromLogin)
               {
                  Intent intent = new Intent();
                  intent.setClass(activity, MainActivity.class);
                  activity.startActivity(intent);
               }
               activity.finish();
            }
            else
            {
               // A mismatch keeps firstPassword, so the user retries only the second draw.
               activity.hintText.setText(Html.fromHtml("<font color='#ffbc7a'>与上次绘制不一致，请重新绘制</font>"));
               Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
               activity.hintText.startAnimation(shake);
               activity.gestureView.clearPattern(1000L);
            }
         }
         // This runs after any valid draw, including a mismatch. From then on, every draw is
         // compared with firstPassword.
         activity.isFirstInput = false;
      }
   }
}
