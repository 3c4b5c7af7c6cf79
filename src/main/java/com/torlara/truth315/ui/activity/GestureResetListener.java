/*
 * Drives the gesture-lock reset screen from the gesture view's callbacks. A successful check of
 * the old gesture switches the screen into setup mode. While needReset is set, the first valid
 * drawing is kept as pendingPassword; the next one must match it before gestureDao saves it and
 * the screen closes. Failed checks and mismatches shake the tip and clear the drawing after a
 * delay.
 */
package com.torlara.truth315.ui.activity;

import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.widget.gesturelock.GestureLockCallback;

class GestureResetListener implements GestureLockCallback {
	final ResetGestureLockActivity activity;

	GestureResetListener(ResetGestureLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGestureSuccess() {
		// Setup mode resets the tip and clears the pattern at once. isFirstSetup is cleared and
		// that false value is passed to setIsVerify; the forget link is hidden and the indicator
		// shown.
		activity.tipText.setText(R.string.set_up_gesture_tip);
		activity.gestureView.clearPattern(0L);
		this.activity.isFirstSetup = false;
		this.activity.gestureView.setIsVerify(
				this.activity.isFirstSetup);
		this.activity.forgetButton.setVisibility(View.GONE);
		this.activity.lockIndicator.setVisibility(View.VISIBLE);
		this.activity.resetButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onGestureDrawn(String pattern) {

		// A drawing rejected by isValidPassword leaves needReset and pendingPassword unchanged, so
		// the user stays at the same step.
		if (!this.activity.isValidPassword(pattern)) {
			this.activity.tipText
					.setText(
							Html.fromHtml("<font color='#ffbc7a'>最少绘制4个点的手势密码图形, 请重新绘制</font>"));
			this.activity.gestureView.clearPattern(0L);
		} else {
			if (this.activity.needReset) {
				this.activity.pendingPassword = pattern;
				this.activity.updateIndicatorPath(pattern);
				this.activity.gestureView.clearPattern(0L);
				this.activity.resetButton.setVisibility(View.VISIBLE);
				this.activity.resetButton.setEnabled(true);
				this.activity.resetButton
						.setText(this.activity.getString(
								R.string.complete) );
				this.activity.tipText
						.setText(
								R.string.set_up_gesture_again_tip);
			} else if (pattern.equals(this.activity.pendingPassword)) {
				this.activity.gestureView.clearPattern(0L);
				this.activity.gestureDao.updateGesture(this.activity.app.getUserId(),
						this.activity.pendingPassword);
				ToastUtil.showToast(this.activity,
						R.string.set_up_gesture_success);
				this.activity.finish();
			} else {
				this.activity.tipText
						.setText(
								Html.fromHtml(
										            "<font color='#ffbc7a'>与上次绘制不一致，请重新绘制</font>"));
				Animation shakeAni = AnimationUtils.loadAnimation(
						this.activity,
						R.anim.shake);
				this.activity.tipText.startAnimation(shakeAni);
				// Clearing after 1000 ms keeps the wrong drawing visible while the tip shakes.
				this.activity.gestureView.clearPattern(1000L);
			}
			// Cleared after every valid drawing, so after a mismatch the next drawing is again
			// compared with the same pendingPassword.
			this.activity.needReset = false;
		}
	}

	@Override
	public void onGestureFailed() {
		this.activity.tipText
				.setText(
						Html.fromHtml(
								            "<font color='#ffbc7a'>手势密码错误，请重新绘制</font>"));
		Animation shakeAni = AnimationUtils.loadAnimation(this.activity,
				R.anim.shake);
		this.activity.tipText.startAnimation(shakeAni);
		this.activity.gestureView.clearPattern(1000L);
	}
}
