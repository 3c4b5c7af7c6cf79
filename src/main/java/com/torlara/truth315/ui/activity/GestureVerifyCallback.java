/*
 * Reacts to the result of drawing the unlock gesture on GestureVerifyActivity. On success it
 * continues to MainActivity when the screen was reached from login, then closes the screen.
 * Failures are counted against maxErrorCount. At the limit the stored login settings are reset and
 * the user is sent to LoginActivity.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.widget.gesturelock.GestureLockCallback;

class GestureVerifyCallback implements GestureLockCallback {

	final GestureVerifyActivity gestureVerifyActivity;
	
	GestureVerifyCallback(GestureVerifyActivity gestureVerifyActivity) {
		super();
		this.gestureVerifyActivity = gestureVerifyActivity;
	}

	@Override
	public void onGestureSuccess() {
		gestureVerifyActivity.gestureView.clearPattern(0L);
		if (gestureVerifyActivity.fromLogin) {
			Intent i = new Intent(gestureVerifyActivity, MainActivity.class);
			gestureVerifyActivity.startActivity(i);
		}
		
		gestureVerifyActivity.finish();
	}

	@Override
	public void onGestureDrawn(String pattern) {

	}

	@Override
	public void onGestureFailed() {
		gestureVerifyActivity.errorCount++;
		
		if (gestureVerifyActivity.errorCount >= gestureVerifyActivity.maxErrorCount) {
			gestureVerifyActivity.dataManager.updateLoginSettings(gestureVerifyActivity.app.getUserId(),
					"", "", 0, 0);
			ToastUtil.showLongToast(gestureVerifyActivity, "密码次数输入太多，请重新登录");
			// Only when the screen was not reached from login is the quit-application broadcast
			// sent before LoginActivity opens.
			if (!gestureVerifyActivity.fromLogin) {
				Intent intent = new Intent(
						"truth315.action.quitApplication");
				gestureVerifyActivity.sendBroadcast(intent);
			}
			Intent i = new Intent(gestureVerifyActivity, LoginActivity.class);
			gestureVerifyActivity.startActivity(i);
			gestureVerifyActivity.finish();
		} else {
			// Example: with maxErrorCount 5 and a second failure, remainCount is 3. The title then
			// says, in orange, that the password is wrong and 3 tries are left.
			int remainCount = gestureVerifyActivity.maxErrorCount - gestureVerifyActivity.errorCount;

			gestureVerifyActivity.titleText
					.setText(Html
							.fromHtml("<font color='#ffbc7a'>密码错误，还可以再输入"
									+ remainCount + "次</font>"));
			Animation noticeAnim = AnimationUtils.loadAnimation(gestureVerifyActivity,
					R.anim.desktop_textview_animation);
			gestureVerifyActivity.titleText.startAnimation(noticeAnim);
			
			// The pattern is cleared with an argument of 1000 here, where success passes 0.
			gestureVerifyActivity.gestureView.clearPattern(1000L);
		}
	}
}
