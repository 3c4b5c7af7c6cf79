/*
 * Shows the tailor layout and binds no views. onClick and onDestroy only call up to BaseActivity.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

public class PortraitTailorActivity extends BaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portrait_tailor);		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * @see Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
