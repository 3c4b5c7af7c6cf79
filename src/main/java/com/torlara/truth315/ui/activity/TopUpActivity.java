/*
 * Shows the top-up screen: the header title is set to app_name2 and the back button finishes the
 * activity.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

/**
 * 充值界面
 * 
 * */
public class TopUpActivity extends BaseActivity {
	private ImageView in_back;
	private TextView in_title;

	private void initViews() {
		in_back = (ImageView) findViewById(R.id.head_back);
		in_title = (TextView) findViewById(R.id.head_title);

		in_back.setOnClickListener(this);

		in_title.setText(R.string.app_name2);
	}

	private void closeActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The base handler sees the click first; the back button then closes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_back:
			closeActivity();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up);
		initViews();
	}
}
