/*
 * Hosts four tabs, for dial, contacts, recent and file, swapping one fragment at a time in
 * main_content. type holds the current tab (0 to 3); each select method acts only when type
 * differs, then sets the four tab icons and the title, replaces the fragment and stores the new
 * type. The static instance points at the live activity from onCreate until that same activity's
 * onDestroy. A receiver for the "new_tel" action is registered at create and removed at destroy,
 * and updateBadge shows the dot when the local store reports a new file for the account.
 */
package com.torlara.truth315.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.ui.fragment.ContactsFragment;
import com.torlara.truth315.ui.fragment.DailFragment;
import com.torlara.truth315.ui.fragment.RecentlyFragment;
import com.torlara.truth315.ui.fragment.TelFileFragment;

public class TelManageActivity extends BaseActivity {

	/**
	 * Cleared in onDestroy only when it still points at this object, so a newer activity that set
	 * it first is kept.
	 */
	public static TelManageActivity instance;
	private ImageView in_back, tabBtn1, tabBtn2, tabBtn3, tabBtn4;
	private TextView in_title;
	private View messageHint;
	private LocalFileDao telStore;
	private MyApplication app;
	private NewTelReceiver receiver;
	/**
	 * Index of the shown tab: 0 dial, 1 contacts, 2 recent, 3 file.
	 */
	private int type;

	/**
	 * The first fragment is added rather than replaced because main_content starts empty; type is
	 * 0 to match it.
	 */
	private void initViews() {
		in_back = (ImageView) findViewById(R.id.head_back);
		in_title = (TextView) findViewById(R.id.head_title);

		tabBtn1 = (ImageView) findViewById(R.id.tabBtn1);
		tabBtn2 = (ImageView) findViewById(R.id.tabBtn2);
		tabBtn3 = (ImageView) findViewById(R.id.tabBtn3);
		tabBtn4 = (ImageView) findViewById(R.id.tabBtn4);
		messageHint = findViewById(R.id.item1_dot);

		type = 0;
		telStore = LocalFileDao.getInstance(this);
		app = (MyApplication) getApplicationContext();
		in_back.setOnClickListener(this);
		tabBtn1.setOnClickListener(this);
		tabBtn2.setOnClickListener(this);
		tabBtn3.setOnClickListener(this);
		tabBtn4.setOnClickListener(this);

		in_title.setText(R.string.tel);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.main_content, new DailFragment());
		transaction.commit();

		updateBadge();

	}

	private void registerNewTelReceiver() {
		receiver = new NewTelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("new_tel");
		registerReceiver(receiver, filter);
	}

	/**
	 * Package-visible, so it can be called from outside this class; every call also clears
	 * MyApplication.systemStart.
	 */
	final void updateBadge() {
		if (telStore.hasNewFile(app.getAccount()))
			messageHint.setVisibility(View.VISIBLE);
		else
			messageHint.setVisibility(View.GONE);
		MyApplication.systemStart = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_manage);
		instance = this;
		initViews();
		registerNewTelReceiver();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag on every resume.
		if (MyApplication.cacheEnabled) {
			MyApplication.cacheEnabled = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onResume sets cacheEnabled to false, so this branch only runs if something sets it true
		// again between resume and stop.
		if (MyApplication.cacheEnabled) {
			MyApplication.systemStart = false;
		}
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Tapping the tab already shown does nothing, so its fragment is not rebuilt.
	 */
	private void selectDailTab() {
		if (type != 0) {
			tabBtn1.setImageResource(R.drawable.tab_tel_press);
			tabBtn2.setImageResource(R.drawable.tab_contact_normal);
			tabBtn3.setImageResource(R.drawable.tab_more_normal);
			tabBtn4.setImageResource(R.drawable.tab_file_normal);

			in_title.setText(R.string.tel);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.main_content, new DailFragment());
			transaction.commit();
			type = 0;
		}
	}

	private void selectContactsTab() {
		if (type != 1) {
			tabBtn1.setImageResource(R.drawable.tab_tel_normal);
			tabBtn2.setImageResource(R.drawable.tab_contact_press);
			tabBtn3.setImageResource(R.drawable.tab_more_normal);
			tabBtn4.setImageResource(R.drawable.tab_file_normal);

			in_title.setText(R.string.contacts);
			FragmentManager fm2 = getSupportFragmentManager();
			FragmentTransaction transaction2 = fm2.beginTransaction();
			transaction2.replace(R.id.main_content, new ContactsFragment());
			transaction2.commit();
			type = 1;
		}
	}

	private void selectRecentTab() {
		if (type != 2) {
			tabBtn1.setImageResource(R.drawable.tab_tel_normal);
			tabBtn2.setImageResource(R.drawable.tab_contact_normal);
			tabBtn3.setImageResource(R.drawable.tab_more_press);
			tabBtn4.setImageResource(R.drawable.tab_file_normal);

			in_title.setText(R.string.recently);
			FragmentManager fm3 = getSupportFragmentManager();
			FragmentTransaction transaction3 = fm3.beginTransaction();
			transaction3.replace(R.id.main_content, new RecentlyFragment());
			transaction3.commit();
			type = 2;
		}
	}

	private void selectFileTab() {
		if (type != 3) {
			tabBtn1.setImageResource(R.drawable.tab_tel_normal);
			tabBtn2.setImageResource(R.drawable.tab_contact_normal);
			tabBtn3.setImageResource(R.drawable.tab_more_normal);
			tabBtn4.setImageResource(R.drawable.tab_file_press);
			in_title.setText(R.string.file);
			FragmentManager fm4 = getSupportFragmentManager();
			FragmentTransaction transaction4 = fm4.beginTransaction();
			transaction4.replace(R.id.main_content, new TelFileFragment());
			transaction4.commit();
			type = 3;
		}
	}

	@Override
	public void onClick(View v) {
		// Tab buttons 1 to 4 map to types 0 to 3.
		switch (v.getId()) {
		case R.id.head_back:
			closeActivity();
			break;
		case R.id.tabBtn1:
			selectDailTab();
			break;
		case R.id.tabBtn2:
			selectContactsTab();
			break;
		case R.id.tabBtn3:
			selectRecentTab();
			break;
		case R.id.tabBtn4:
			selectFileTab();
			break;

		default:
			break;
		}
	}

}
