/*
 * Shows a screen where the signed-in account types feedback, prefilled with any unsent draft
 * stored for that account in UserInfoStore. onCreate inflates the layout, wires the views and
 * listeners in initViews, then restores the draft. The submit button needs a mobile or Wi-Fi
 * connection and non-blank trimmed text before it starts a LogoutTask with that text. The back and
 * cancel buttons both just finish the screen.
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
import com.torlara.truth315.task.LogoutTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

public class SuggestionFeedbackActivity extends BaseActivity {
	
	private ImageView backButton; //返回按钮
	private TextView titleView; //标题
	EditText feedbackInput; //意见信息输入框
	private Button submitButton; //提交按钮
	private Button cancelButton; //取消按钮
	
	UserInfoStore dataManager; //数据管理
	MyApplication application; //应用程序
	
	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.btn_back);
		titleView = (TextView)findViewById(R.id.title);
		feedbackInput = (EditText)findViewById(R.id.edit_feedback_content);
		submitButton = (Button)findViewById(R.id.btn_commit);
		cancelButton = (Button)findViewById(R.id.btn_suggestion_cancel);
		
		application = (MyApplication)getApplicationContext();
		dataManager = UserInfoStore.getInstance(SuggestionFeedbackActivity.this);
		
		backButton.setOnClickListener(SuggestionFeedbackActivity.this);
		submitButton.setOnClickListener(SuggestionFeedbackActivity.this);
		cancelButton.setOnClickListener(SuggestionFeedbackActivity.this);
		//输入框文字变化监听器
		feedbackInput.addTextChangedListener(new FeedbackTextWatcher(SuggestionFeedbackActivity.this, SuggestionFeedbackActivity.this));
		
		titleView.setText(R.string.suggestion_title);
	}
	
	/**
	 *恢复草稿
	 */
	private void restoreDraft() {
		// The draft is looked up by the current account, so this depends on initViews having set
		// dataManager and application first; a null or empty draft leaves the input as the layout
		// defines it.
		String draft = dataManager.getUnsendSuggestion(application.getAccount());
		if (draft != null && draft.length() > 0) {
			feedbackInput.setText(draft);
		}
	}
	
	/**
	 * 返回
	 */
	private void goBack() {
		finish();
	}
	
	/**
	 * 提交意见反馈
	 */
	private void submitFeedback() {
		//判断网络状态
		boolean mobileConnected = TimeUtil.isMobileConnected(SuggestionFeedbackActivity.this);
		boolean wifiConnected = TimeUtil.isWifiConnected(SuggestionFeedbackActivity.this);
		// The user is told to check the network only when both checks are false; either kind of
		// connection is enough to continue.
		if(!mobileConnected && !wifiConnected){
			ToastUtil.showToast(SuggestionFeedbackActivity.this, "请检查您的网络连接");
		}else{
			// Trimming means input made only of spaces counts as empty and gets the "cannot be
			// empty" toast instead of being sent.
			String feedback = feedbackInput.getText().toString().trim();
			if(feedback != null && feedback.length() > 0){
				// The task receives this activity and the trimmed text.
				new LogoutTask(SuggestionFeedbackActivity.this, feedback).execute();
			}else{
				ToastUtil.showToast(SuggestionFeedbackActivity.this, "意见不能为空");
			}
		}
	}
	
	/**
	 * 关闭反馈界面
	 */
	private void closeActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
			
		case R.id.btn_commit:
			submitFeedback();
			break;
			
		case R.id.btn_suggestion_cancel:
			closeActivity();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_feedback_activity);
		
		// initViews must run before restoreDraft, because restoreDraft reads feedbackInput,
		// dataManager and application, which initViews assigns.
		initViews();
		restoreDraft();
	}
}
