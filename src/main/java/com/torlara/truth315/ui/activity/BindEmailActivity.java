/*
 * Lets the current account bind an email address. The field shows its clear button only while
 * focused and not blank, and the submit button starts BindEmailTask only after the input passes
 * checks, with BindEmailHandler taking the result. submitEmail checks, in order, that a network is
 * connected, that the trimmed text is not empty and that TextUtil accepts it as an email. It shows
 * a toast and stops at the first failure. Otherwise it reads the account from MyApplication and
 * that account's stored password, then shows a progress dialog and starts the task.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.task.BindEmailTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TextUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

public class BindEmailActivity extends BaseActivity implements View.OnFocusChangeListener{

	private ImageView backButton;
	private TextView titleView;

	private Button submitButton;

	EditText emailEditText;
	ImageView clearButton;
	private BindEmailTextWatcher emailTextWatcher;
	private BindEmailHandler resultHandler;
	private MyApplication app;
	
	private void initViews(){
		backButton = (ImageView)findViewById(R.id.back_button);
		titleView = (TextView)findViewById(R.id.title_text);
		submitButton = (Button)findViewById(R.id.bindemail_submit);
		emailEditText = (EditText)findViewById(R.id.bindemail_email);
		clearButton = (ImageView)findViewById(R.id.bindemail_clear);
		
		submitButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.bindemail_title);
		
		emailTextWatcher = new BindEmailTextWatcher(this);
		emailEditText.setOnFocusChangeListener(this);
		emailEditText.addTextChangedListener(emailTextWatcher);
		app = (MyApplication)getApplication();
		
		// Receives the result of the BindEmailTask started by submitEmail.
		resultHandler = new BindEmailHandler(BindEmailActivity.this);
	}
	
	/**
	 * update the display of clear button 
	 * @param isAdd
	 */
	private void updateClearButton(boolean isAdd){
		
		// Only a focus gain looks at the text; losing focus always hides the button. The trimmed
		// string is never null, so the length test decides, and an input of only spaces counts as
		// empty.
		if(isAdd){
			String temp = emailEditText.getText().toString().trim();
			if(temp != null && temp.length()>0){
				
				clearButton.setVisibility(View.VISIBLE);
			}
			else{
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
		else{
			clearButton.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 检查邮箱号是否合法并提交绑定
	 */
	private void submitEmail(){
		
		// Submission needs either mobile data or Wi-Fi to be connected.
		if(!TimeUtil.isMobileConnected(BindEmailActivity.this)&&!TimeUtil.isWifiConnected(BindEmailActivity.this)){
			
			ToastUtil.showToast(BindEmailActivity.this, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5");
			return;
		}
		
		
		String emailStr = emailEditText.getText().toString();
		// Trimming before the empty check makes an all-space entry fail with the empty-field toast
		// rather than the format toast.
		if(emailStr != null){
			
			emailStr = emailStr.trim();
		}
		if(emailStr == null || emailStr.equals("")){// check the email text
			
			ToastUtil.showToast(BindEmailActivity.this, "\u90ae\u7bb1\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
			
			return;
		}
		
		// check the email code validity
		if(!TextUtil.isEmail(emailStr)){
			
			ToastUtil.showToast(BindEmailActivity.this,
					"\u90ae\u7bb1\u53f7\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			
			return;
		}
		
		// The password is looked up in the local store by the account name MyApplication holds,
		// not typed on this screen.
		UserInfoStore accountManager = UserInfoStore.getInstance(BindEmailActivity.this);
		
		//获取用户名和密码
		String usernameStr = app.getAccount();
		String pwdStr = accountManager.getPassword(usernameStr);
		
		// ask server to bind the email to the current username
		ProgressDialogUtil.showProcessingDialog(BindEmailActivity.this);
		new BindEmailTask(BindEmailActivity.this,
				resultHandler, usernameStr, emailStr, pwdStr).execute();
	}
	
	/**
	 * go back to previous page
	 */
	private void exit(){
		
		finish();
	}
	
	/**
	 * 清除邮箱号输入
	 */
	private void clearEmail(){
		
		emailEditText.setText("");
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity.onClick runs first for every click, then this class's own ids are handled.
		super.onClick(v);
		switch(v.getId()){
		case R.id.back_button:
			
			exit();
			break;
		case R.id.bindemail_submit:
			
			submitEmail();
			break;
		case R.id.bindemail_clear:
			
			clearEmail();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email);
		
		initViews();	
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the email field is registered for focus changes in initViews.
		switch(v.getId()){
		case R.id.bindemail_email:
			
			updateClearButton(hasFocus);
			break;
		}
	}
}
