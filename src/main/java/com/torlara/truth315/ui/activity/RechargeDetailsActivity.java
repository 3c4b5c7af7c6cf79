/*
 * Shows the recharge details screen with a title from resources and a back button that closes it.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

public class RechargeDetailsActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_details);		
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back_btn);
		titleText = (TextView) findViewById(R.id.iv_title_text);
		
		// Clicks go through this class's onClick, which calls BaseActivity first and then finishes
		// on the back id.
		backButton.setOnClickListener(this);
		titleText.setText(R.string.str_recharge_details);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back_btn:
				finish();
				break;
			default:
				break;
		}
	}

}
