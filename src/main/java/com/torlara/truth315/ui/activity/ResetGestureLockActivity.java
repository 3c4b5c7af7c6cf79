/*
 * Shows a gesture pad built from the current account's stored pattern, and offers a "forget" path
 * that clears the saved settings and returns to login. initGestureView reads the pattern from
 * UserInfoStore and passes it to a GestureContentView with a GestureResetListener; if no pattern
 * is stored, the screen closes. The forget link opens a bottom popup, and its confirm button wipes
 * the settings, sends the forget and quit broadcasts, and opens LoginActivity. onCreate runs
 * initViews before initGestureView because the gesture view attaches to gestureContainer.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.ui.base.OtherBaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.StringUtil;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.widget.gesturelock.GestureContentView;
import com.torlara.truth315.widget.gesturelock.LockIndicator;

public class ResetGestureLockActivity extends OtherBaseActivity implements
		OnClickListener
{
	private LinearLayout rootLayout;

	private ImageView backButton;
	private TextView titleText;
	TextView tipText;
	LockIndicator lockIndicator;
	TextView resetButton;
	TextView forgetButton;
	private FrameLayout gestureContainer;
	GestureContentView gestureView;
	private Button confirmButton;
	private Button cancelButton;

	/**
	 * Passed to GestureContentView as its first-setup flag.
	 */
	boolean isFirstSetup = true;

	/**
	 * resetGesture sets this back to true.
	 */
	boolean needReset = true;

	String pendingPassword = null;
	
	private PopupWindow popupWindow;
	private View popupView;

	private void initViews()
	{
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.reset_gesture_title);
		tipText = (TextView) findViewById(R.id.text);
		resetButton = (TextView) findViewById(R.id.reset);
		forgetButton = (TextView) findViewById(R.id.forget);
		// The reset button starts hidden and disabled, so only forget is offered at first.
		resetButton.setVisibility(View.GONE);
		forgetButton.setVisibility(View.VISIBLE);
		resetButton.setEnabled(false);
		resetButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		gestureContainer = (FrameLayout) findViewById(R.id.gesture_content);
		// The indicator starts hidden, but updateIndicatorPath still sets its path.
		lockIndicator.setVisibility(View.GONE);
	}

	MyApplication app;

	UserInfoStore gestureDao;

	/**
	 * 用户输入密码的合法性
	 */
	final boolean isValidPassword(String password)
	{
		// For example, "123" fails and "1234" passes; null and empty strings also fail.
		if (TextUtils.isEmpty(password) || password.length() < 4)
		{
			return false;
		}
		return true;
	}

	final void updateIndicatorPath(String path)
	{
		this.lockIndicator.setPath(path);
	}

	private void initGestureView()
	{
		app = ((MyApplication) getApplication());
		gestureDao = UserInfoStore
				.getInstance(getApplicationContext());
		
		String lastPassword = gestureDao.getGesture(app.getAccount());
		
		// A blank stored pattern gives the view nothing to work with, so the user sees a long
		// toast and the activity finishes.
		if (!StringUtil.isBlank(lastPassword))
		{
			this.gestureView = new GestureContentView(this, this.isFirstSetup,
					lastPassword, new GestureResetListener(this));
			this.gestureView.setParentView(this.gestureContainer);
		}
		else
		{
			ToastUtil
					.showLongToast(this, "获取手势密码时，数据库发生未知错误，请稍后再试");
			finish();
			return;
		}
	}
	
	private void showResetPopup()
	{
		popupView = getLayoutInflater().inflate(
				R.layout.popup_reset_gesturelock_window, null);
		confirmButton = (Button) popupView.findViewById(R.id.confirm);
		cancelButton = (Button) popupView.findViewById(R.id.cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// The popup is anchored to the bottom of rootLayout; its confirm and cancel buttons share
		// this activity's onClick.
		popupWindow = CommonUtils.createPopupWindow(this, popupView);
		popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}
	
	private void resetGesture()
	{
		this.needReset = true;
		updateIndicatorPath("");
		this.tipText.setText(getString(R.string.draw_unlock_pattern));
	}
	
	private void dismissPopup()
	{
		// popupWindow is assigned only in showResetPopup; the cancel and confirm buttons exist
		// only inside that popup, so it has been shown before either one is clicked.
		popupWindow.dismiss();
	}
	
	private void forgetGesture()
	{
		// Overwrites the account's login settings with empty strings and zeros before the
		// broadcasts are sent.
		gestureDao.updateLoginSettings(app.getAccount(), "", "", 0, 0);
		sendBroadcast(new Intent("truth315.action.forgetGesturePwd"));
		sendBroadcast(new Intent("truth315.action.quitApplication"));
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
		// The popup is dismissed before finish so its window is not left attached to a finishing
		// activity.
		popupWindow.dismiss();
		finish();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.reset:
				resetGesture();
				break;
			case R.id.forget:
				showResetPopup();
				break;
			case R.id.confirm:
				forgetGesture();
				break;
			case R.id.cancel:
				dismissPopup();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_gesturelock);
		initViews();
		initGestureView();
	}
}
