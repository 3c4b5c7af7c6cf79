/*
 * Sets its layout and then wires the title bar: a BackClickListener built in createListener goes
 * on the back button, and the title text is set from a string resource.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

public class MessageCenterActivity extends BaseActivity {
	private BackClickListener backListener;
	
	private ImageView backButton;
	
	private TextView titleView;
	
	private void initListeners() {
		// createListener must run before bindViews; otherwise the back button would be given a
		// null listener.
		createListener();
		bindViews();
	}
	
	private void createListener() {
		backListener = new BackClickListener(this);
	}
	
	private void bindViews() {
		backButton = (ImageView)findViewById(R.id.title_backbutton);
		backButton.setOnClickListener(backListener);
		titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText(2131296287);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903076);
		initListeners();
	}
}
