/*
 * Shows the currently bound phone number masked and, on "next", passes it on unchanged to
 * MobileBind2Activity, while the title-bar back image closes the screen. onCreate inflates the
 * layout, then initViews must run before initData, because initData attaches listeners and sets
 * text on the views initViews found.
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

public class MobileBind1Activity extends BaseActivity {

	private String mobile;	// 绑定的手机号码
	
	private Button nextButton;	// 下一步按钮
	
	private ImageView closeButton;	// 关闭按钮
	
	private TextView tipText;		// 标题文字
	
	private TextView mobileText;	//　手机号码
	
	// 初始化控件
	private void initViews() {
		
		nextButton = (Button) findViewById(R.id.button2_mobile_bind1);
		
		closeButton = (ImageView) findViewById(R.id.imageView_title_bar_back);
		
		tipText = (TextView) findViewById(R.id.text_title_bar_next);
		
		mobileText = (TextView) findViewById(R.id.text_mobile_bind1);
		
	}
	
	// 初始化数据
	private void initData() {
		
		// 获取绑定之前的手机号码
		Intent intent = getIntent();
		
		// The number comes from the "bindedMobile" extra and is later shown as its first 7
		// characters plus four asterisks, e.g. 12345678901 becomes 1234567****, so the extra must
		// hold at least 7 characters.
		mobile = intent.getStringExtra("bindedMobile");
		
		// 为控件设置监听
		nextButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// 设置标题文字
		tipText.setText(R.string.tip_bind_mobile);
		
		// 设置手机号码文字
		mobileText.setText(mobile.substring(0, 7) + "****");
	}
	
	// 控件的监听事件响应
	@Override
	public void onClick(View v) {

		// Lets BaseActivity handle the click first; the switch below only adds the handling for
		// this screen's own views.
		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.button2_mobile_bind1:	// 下一步
			
			Intent intent = new Intent(this, MobileBind2Activity.class);
			
			// The same "bindedMobile" key is used so the next screen reads the number exactly as
			// this one received it.
			intent.putExtra("bindedMobile", mobile);
			
			startActivity(intent);
			
			break;
			
		case R.id.imageView_title_bar_back:	// 关闭
			
			finish();
			
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acticity_mobile_bind1);
		
		initViews();
		
		initData();
	}
	
}
