/*
 * Runs a two-page pager for transfers, with the download page first and the upload page second,
 * and two tab buttons that follow the page shown. onCreate inflates the layout and then calls
 * initViews. initViews wires the click listeners and sets both badge dots from the application's
 * login flags. It then builds the fragment list, installs the adapter and page listener, and
 * selects the tab named by the "tab" intent extra. Selecting a tab restyles both buttons, hides
 * the other tab's badge, moves the pager and records tabIndex.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.ui.fragment.DownloadFragment;
import com.torlara.truth315.ui.fragment.UploadFragment;

import java.util.ArrayList;

public class TransmissionActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleView;
	Button downloadTab;
	Button uploadTab;
	private ViewPager viewPager;
	private View uploadBadge;
	View downloadBadge;
	MyApplication app;
	private int tabIndex;
	ArrayList fragments;

	private void initViews() {
		this.backButton = (ImageView) findViewById(R.id.back_btn);
		this.titleView = (TextView) findViewById(R.id.title_tv);
		this.downloadTab = (Button) findViewById(R.id.transmission_download_btn);
		this.uploadTab = (Button) findViewById(R.id.transmission_upload_btn);
		this.viewPager = (ViewPager) findViewById(R.id.transmission_vp);
		this.uploadBadge = findViewById(R.id.transmission_upload_badge);
		this.downloadBadge = findViewById(R.id.transmission_download_badge);
		// A missing extra gives 0, the download tab; any value other than 0 or 1 matches no case
		// in the switch below, so neither select method runs.
		this.tabIndex = this.getIntent().getIntExtra(
				"tab", 0);
		this.app = (MyApplication) this.getApplicationContext();

		this.titleView.setText(R.string.transmission);
		this.backButton.setOnClickListener(this);
		this.downloadTab.setOnClickListener(this);
		this.uploadTab.setOnClickListener(this);
		// The download badge follows the auto-login flag, which selectUploadTab clears through
		// setAutoLogin(false).
		if(this.app.isAutoLogin())
		{
			downloadBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			downloadBadge.setVisibility(View.GONE);
		}
		if(this.app.isLoggedIn())
		{
			uploadBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			uploadBadge.setVisibility(View.GONE);
		}
		// The list order must stay download then upload, because the select methods move the pager
		// to positions 0 and 1.
		fragments = new ArrayList();
		fragments.add(new DownloadFragment());
		fragments.add(new UploadFragment());

		this.viewPager.setAdapter(new TransmissionPagerAdapter(this,
				this.getSupportFragmentManager()));
		this.viewPager
				.setOnPageChangeListener(new TransmissionTabPageChangeListener(
						this));
		switch (this.tabIndex) {
		case 0:
			this.selectDownloadTab();
			break;
		case 1:
			this.selectUploadTab();
			break;
		}
	}

	private void selectDownloadTab() {
		this.downloadTab.setBackgroundResource(R.drawable.tab_left_focused);
		this.downloadTab.setTextColor(getResources().getColor(R.color.white));
		this.uploadTab.setBackgroundResource(R.drawable.tab_right_normal);
		this.uploadTab.setTextColor(getResources().getColor(R.color.gray));
		this.uploadBadge.setVisibility(View.GONE);
		this.viewPager.setCurrentItem(0);
		this.tabIndex = 0;
	}

	private void selectUploadTab() {
		this.downloadTab.setBackgroundResource(R.drawable.tab_left_normal);
		this.downloadTab.setTextColor(getResources().getColor(R.color.gray));
		this.uploadTab.setBackgroundResource(R.drawable.tab_right_focused);
		this.uploadTab.setTextColor(getResources().getColor(R.color.white));
this.downloadBadge.setVisibility(View.GONE);
// Clears the application's auto-login flag, which initViews reads to decide whether the download
// badge is visible.
app.setAutoLogin(false);
		this.viewPager.setCurrentItem(1);
		this.tabIndex = 1;
	}

	@Override
	public void onClick(View view) {
		// BaseActivity's click handling runs first for every click, before the tab and back cases
		// below.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.transmission_download_btn:
			this.selectDownloadTab();
			break;
			case R.id.transmission_upload_btn:
			this.selectUploadTab();
			break;
		case R.id.back_btn:
			this.finish();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_transmission);
		this.initViews();
	}
}
