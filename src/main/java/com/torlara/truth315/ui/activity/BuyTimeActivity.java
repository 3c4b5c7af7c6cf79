/*
 * Static screen for buying time: it shows its layout with a title, and the back button finishes it
 * through exit. BaseActivity.onClick runs before the back-button check on every click.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;

public class BuyTimeActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleView;

	private void initViews(){
		backButton = (ImageView)findViewById(R.id.back_button);
		titleView = (TextView)findViewById(R.id.title_text);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.buy_time_title);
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

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_time);
		
		initViews();
	}
}
