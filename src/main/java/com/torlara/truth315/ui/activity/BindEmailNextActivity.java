/*
 * Confirmation screen shown after an email bind. It displays the address passed in the
 * "emailContent" extra and offers two ways out. Back and confirm both just finish. Later opens
 * UserManagementActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task comes
 * forward with the screens above it removed, and then finishes this one too.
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

public class BindEmailNextActivity extends BaseActivity{

	private ImageView backButton;
	private TextView titleView;

	private Button confirmButton;
	private Button laterButton;
	
	private TextView emailView;
	
	private void initViews(){
		backButton = (ImageView)findViewById(R.id.back_button);
		titleView = (TextView)findViewById(R.id.title_text);
		confirmButton = (Button)findViewById(R.id.bindemailnext_confirm);
		laterButton = (Button)findViewById(R.id.bindemailnext_later);
		emailView = (TextView)findViewById(R.id.bindemailnext_email);
		
		confirmButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.bindemail_title);
	}
	//显示邮箱号
	private void showEmail(){
		
		Intent intent = this.getIntent();
		
		// If the extra is missing, getStringExtra returns null and setText(null) leaves the view
		// empty.
		if(intent != null){
			
			String emailStr = intent.getStringExtra("emailContent");
			emailView.setText(emailStr);
		}
	}
	
	//返回
	private void exit(){
		
		finish();
	}
	//进入用户管理页面
	private void goToUserManagement(){
		
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, UserManagementActivity.class);
		startActivity(intent);
		finish();
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.back_button:
			
			exit();
			break;
		case R.id.bindemailnext_confirm:
			
			exit();
			break;
		case R.id.bindemailnext_later:
			
			goToUserManagement();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email_next);
		
		initViews();
		showEmail();
	}
}
