/*
 * Shows the app's version name and handles the about-screen buttons. Back closes the screen,
 * introduction and help open their activities, and update runs an UpdateTask with the current
 * version name. The activity itself is the click listener for the views, and onClick passes each
 * click to BaseActivity before switching on the id.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.task.UpdateTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;

/**
 * <p>关于页面</p>
 */
public class AboutActivity extends BaseActivity {
	//返回键
	private ImageView logoView;
	//版本标签
	private TextView versionLabel;
	//版本号
	private TextView versionView;
	//应用介绍
	private Button introButton;
	//帮助
	private Button helpButton;
	//意见反馈
	private Button feedbackButton;
	//检查更新
	private Button updateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Views have to be bound first, because setupListeners dereferences every field that
		// bindViews fills.
		bindViews();
		setupListeners();
	}

	private void bindViews() {
		// The back and label views use the album title-bar ids, so activity_about must contain
		// those ids or setupListeners fails on a null view.
		logoView = (ImageView) findViewById(R.id.iv_album_back);
		versionLabel = (TextView) findViewById(R.id.tv_album_title);
		versionView = (TextView) findViewById(R.id.tv_about_version);
		introButton = (Button) findViewById(R.id.btn_about_introduction);
		helpButton = (Button) findViewById(R.id.btn_about_help);
		feedbackButton = (Button) findViewById(R.id.btn_about_feedback);
		updateButton = (Button) findViewById(R.id.btn_about_update);
	}
	
	private void setupListeners() {
		logoView.setOnClickListener(this);
		introButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);

		// The version name is read once here for display. checkUpdate reads it again instead of
		// reusing this value.
		String version = CommonUtils.getVersionName(this);
		versionLabel.setText(R.string.about_v);
		versionView.setText(version);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees every click first, and ids not listed in the switch are left to it
		// alone.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_album_back:
			closeActivity();
			break;
		case R.id.btn_about_introduction:
			openIntroduction();
			break;
		case R.id.btn_about_help:
			openHelp();
			break;
		case R.id.btn_about_feedback:
			openFeedback();
			break;
		case R.id.btn_about_update:
			checkUpdate();
			break;
		}
	}
	
	/**
	 * 关闭该activity
	 */
	private void closeActivity() {
		finish();
	}

	/**
	 * 应用介绍
	 */
	private void openIntroduction() {
		Intent intent = new Intent(this, IntroductionActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 使用帮助
	 */
	private void openHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	/**
	 * 意见反馈
	 */
	private void openFeedback() {
	}
	
	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		String versionName = CommonUtils.getVersionName(this);
		// Each press starts a new UpdateTask with the version name read from the package, so
		// repeated presses start separate tasks.
		new UpdateTask(this, versionName, 0).execute();
	}
}
