/*
 * Sets a new gesture pattern, or, when started with "isCancelGesturePwd", checks the drawn pattern
 * against the one stored for the current account. A GestureContentView placed in the container
 * reports drawings to SetGestureLockListener, which works with isFirstInput, firstPassword, the
 * hint text and the lock indicator. The forget flow clears the stored login settings, sends two
 * broadcasts and returns to LoginActivity.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.torlara.truth315.widget.gesturelock.GestureContentView;
import com.torlara.truth315.widget.gesturelock.LockIndicator;

public class SetGestureLockActivity extends OtherBaseActivity implements View.OnClickListener {
	/**
	 * Taken from the "isFromLogin" extra; when true the skip view is hidden.
	 */
	boolean fromLogin;
	/**
	 * Becomes true only in cancel mode and is passed to GestureContentView together with the saved
	 * pattern.
	 */
	private boolean cancelMode = false;
	private boolean isCancelGesture;
	/**
	 * In cancel mode a missing stored gesture becomes the empty string; otherwise it stays null
	 * when passed on.
	 */
	private String savedPassword;
	
	/**
	 * resetGesture sets this back to true but leaves firstPassword as it was.
	 */
	boolean isFirstInput = true;
	String firstPassword = null;
	
	private View skipView;
	private LinearLayout rootLayout;
	
	private ImageView backButton;
	private TextView titleText;
	
	TextView hintText;
	private LockIndicator lockIndicator;
	TextView resetButton;
	private TextView forgetButton;
	
	private FrameLayout gestureContainer;
	GestureContentView gestureView;
	
	private View confirmView;
	private PopupWindow confirmPopup;
	private Button confirmForgetButton;
	private Button cancelForgetButton;
	
	MyApplication app;
	UserInfoStore gestureStore;
	
	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.set_gesture_root_layout);
		
		skipView = findViewById(R.id.skip_button);
		backButton = (ImageView) findViewById(R.id.gesture_back_button);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.gesture_title_text);
		titleText.setText(R.string.app_gesture_lock);
		
		hintText = (TextView) findViewById(R.id.gesture_hint_text);
		resetButton = (TextView) findViewById(R.id.button_reset);
		forgetButton = (TextView) findViewById(R.id.button_forget_gesture);
		// Reset starts disabled; only the listener can enable it.
		resetButton.setEnabled(false);
		resetButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		
		lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
    	gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
	}
	
	final void setIndicatorPath(String barcode) {
		lockIndicator.setPath(barcode);
	}
	
	/**
	 * Must run after initViews, because it hides views and fills the container. The gesture view
	 * is created only when an intent is present.
	 */
	private void initData() {
		app = (MyApplication) getApplication();
		gestureStore = UserInfoStore.getInstance(getApplicationContext());
		
		Intent intent = this.getIntent();
		if (intent != null) {
			fromLogin = intent.getBooleanExtra("isFromLogin", false);
			isCancelGesture = intent.getBooleanExtra("isCancelGesturePwd", false);
			// if fromLogin, no need to put SkipButton
			if (fromLogin) {
				skipView.setVisibility(View.GONE);
			}
			// if isCancelGesture, hide reset button and indicator and verify the saved gesture
			if (isCancelGesture) {
				hintText.setText(R.string.draw_gesture);
				resetButton.setVisibility(View.GONE);
				forgetButton.setVisibility(View.VISIBLE);
				lockIndicator.setVisibility(View.GONE);
				
				
				cancelMode = true;
				savedPassword = gestureStore.getGesture(app.getAccount());
				if (savedPassword == null) {
					savedPassword = "";
				}
			}
			
			gestureView = new GestureContentView(this, cancelMode, savedPassword, new SetGestureLockListener(this));
			gestureView.setParentView(gestureContainer);
			
			// clear LockIndicator
			setIndicatorPath("");
		}
	}
	
	/**
	 * Accepts a non-empty pattern of at least four characters; for example "123" fails and "1234"
	 * passes, and null fails.
	 */
	final boolean isValidGesture(String barcode) {
		return !TextUtils.isEmpty(barcode) && (barcode.length() >= 4);
	}

	/**
	 * Builds a new popup each time and shows it at the bottom of the root layout (gravity 80,
	 * equal to Gravity.BOTTOM).
	 */
	private void showForgetConfirm() {
		confirmView = getLayoutInflater().inflate(R.layout.confirm_forget_gesture, null);
		confirmForgetButton = (Button) confirmView.findViewById(R.id.confirm_cancel_gesture_button);
		cancelForgetButton = (Button) confirmView.findViewById(R.id.cancel_confirm_cancel_gesture_button);
		
		confirmForgetButton.setOnClickListener(this);
		cancelForgetButton.setOnClickListener(this);
		confirmPopup = CommonUtils.createPopupWindow(this, confirmView);

		confirmPopup.showAtLocation(rootLayout, 80, 0, 0);
	}
	
	/**
	 * Returns to the first-entry step and clears the indicator.
	 */
	private void resetGesture() {
		isFirstInput = true;
		setIndicatorPath("");
		hintText.setText(getString(R.string.draw_gesture_again));
	}

	private void dismissForgetConfirm() {
		confirmPopup.dismiss();
	}
	
	/**
	 * Stores empty strings and zeros for the account, sends the two broadcasts, opens
	 * LoginActivity, and then closes the popup and this activity.
	 */
	private void forgetGesture() {
		gestureStore.updateLoginSettings(app.getAccount(), "", "", 0, 0);
		sendBroadcast(new Intent("truth315.action.forgetGesturePwd"));
		sendBroadcast(new Intent("truth315.action.quitApplication"));
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		
		confirmPopup.dismiss();
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_reset:
			resetGesture();
			break;
		case R.id.button_forget_gesture:
			showForgetConfirm();
			break;
		case R.id.confirm_cancel_gesture_button:
			forgetGesture();
			break;
		case R.id.cancel_confirm_cancel_gesture_button:
			dismissForgetConfirm();
			break;
		case R.id.gesture_back_button:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * initViews must come before initData, since initData uses the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_gesture_layout);
		initViews();
		initData();
	}
}
