/*
 * First step of changing the bound email. It shows the currently bound address from the
 * "bindedEmail" extra and, on next, checks that address before opening
 * ChangeBindEmailNextActivity. goToNextStep checks, in order, that a network is connected, that
 * the address is not empty and that TextUtil accepts it as an email. It shows a toast and stops at
 * the first failure. The value checked is the displayed address, and the intent for the next
 * screen carries no extras.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.TextUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

public class ChangeBindEmailActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleView;

	private Button nextButton;
	
	private TextView emailView;
	
	private void initViews(){
		backButton = (ImageView)findViewById(R.id.back_button);
		titleView = (TextView)findViewById(R.id.title_text);
		emailView = (TextView)findViewById(R.id.changeemail_email);
		nextButton = (Button)findViewById(R.id.changeemail_next);
		
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.bindemail_title);
		if(getIntent() != null){
			
			String bindedEmail = getIntent().getStringExtra("bindedEmail");
			emailView.setText(bindedEmail);
		}
	}
	
	private void goToNextStep(){
		
		if(!TimeUtil.isMobileConnected(this)&&!TimeUtil.isWifiConnected(this)){
			
			ToastUtil.showToast(this, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5");
			return;
		}
		
		// A missing extra leaves the view empty, so getText gives an empty string and the empty
		// check stops here.
		String bindedEmail = emailView.getText().toString().trim();
		
		if(bindedEmail == null||"".equals(bindedEmail)){
			
			ToastUtil.showToast(this, "\u90ae\u7bb1\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		if(!TextUtil.isEmail(bindedEmail)){
			
			ToastUtil.showToast(this,
					"\u90ae\u7bb1\u53f7\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			return;
		}
		
		Intent intent = new Intent(this, ChangeBindEmailNextActivity.class);
		
		startActivity(intent);
		
	}
	
	private void exit(){
		
		finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.back_button:
			
			exit();
			break;
		case R.id.changeemail_next:
			
			goToNextStep();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bind_email);
		
		initViews();
	}
}
