package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

/**
 * Shows a fixed details page with only a title bar.
 */
public class ConsumerDetailsActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumer_details);
		bindViews();
	}
	
	// 获取控件引用
	private void bindViews(){
		// 标题
		backButton = (ImageView) findViewById(R.id.full_titlebar_close_iv);
		titleText = (TextView) findViewById(R.id.full_titlebar_title_tv);
		// 标题设置
		backButton.setOnClickListener(this);
		titleText.setText(R.string.consumer_details_titlebar);
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The close icon is the only click handled here; it finishes the page.
		case R.id.full_titlebar_close_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
