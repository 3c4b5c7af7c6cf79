/*
 * Displays the text passed in the "message" extra under a fixed title bar, and the title bar's
 * back button finishes the screen.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

/**
 * 接收短信信息打开界面
 *
 */
public class MessageOpenActivity extends BaseActivity {
	private ImageView backButton;
	
	private TextView titleView;
	
	private TextView messageView;
	
	private void bindViews() {
		backButton = (ImageView)findViewById(R.id.title_backbutton);
		titleView = (TextView)findViewById(R.id.title_text);
		messageView = (TextView)findViewById(R.id.message_open_scroller);
		backButton.setOnClickListener(this);
		titleView.setText("查看短信");
	}
	
	private void showMessage() {
		Intent intent = getIntent();
		// Without an intent, the message view keeps its layout text.
		if (intent != null) {
			String message = intent.getStringExtra("message");
			messageView.setText(message);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_backbutton:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903077);
		// bindViews must come before showMessage, which writes into messageView.
		bindViews();
		showMessage();
	}
}
