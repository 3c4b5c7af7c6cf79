/*
 * Shows the video folders as a grid and opens VideoBrowseGroupActivity for the tapped folder,
 * passing its id and name. initViews creates the groups list, adapter, BucketLoadTask and
 * GroupsHandler, each given this activity. startLoading then attaches the adapter and listeners,
 * shows the loading text and runs BucketLoadTask on a new thread. A GroupsRefreshReceiver listens
 * for "album_deleted", the same action the folder screen listens for, and onDestroy unregisters
 * it.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.PhotoFolder;
import com.torlara.truth315.ui.base.BaseActivity;

import java.util.ArrayList;

public class VideoBrowseGroupsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	GridView groupGrid;
	private ImageView backButton;
	LinearLayout loadingLayout;
	private TextView titleView;
	TextView emptyView;
	private TextView loadingText;
	ArrayList groups;
	GroupsAdapter groupAdapter;
	private BucketLoadTask loadTask;
	GroupsHandler refreshListener;
	private GroupsRefreshReceiver deleteReceiver;

	private void initViews() {
		this.groupGrid = (GridView) findViewById(R.id.groups_ggv);
		this.backButton = (ImageView) findViewById(R.id.back_btn);
		this.loadingLayout = (LinearLayout) findViewById(R.id.groups_loading_progress_layout);
		this.titleView = (TextView) findViewById(R.id.title_tv);
		this.emptyView = (TextView) findViewById(R.id.groups_empty_view);
		this.loadingText = (TextView) findViewById(R.id.groups_loading_progress_tv);
		this.groups = new ArrayList();
		this.groupAdapter = new GroupsAdapter(this);
		// The task and the handler are built before startLoading, which hands the task to a
		// thread.
		this.loadTask = new BucketLoadTask(this);
		this.refreshListener = new GroupsHandler(
				this);
	}

	private void startLoading() {
		this.groupGrid.setAdapter(this.groupAdapter);
		this.groupGrid.setOnItemClickListener(this);
		this.backButton.setOnClickListener(this);
		this.titleView.setText(R.string.video_browse);
		this.loadingText.setText("正在加载视频");
		new Thread(this.loadTask).start();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video_browse_groups);
		this.initViews();
		this.startLoading();
		this.registerDeleteReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterDeleteReceiver();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.groups_ggv:
			Intent intent = new Intent(this,
					VideoBrowseGroupActivity.class);
			intent.putExtra(
					"folderId",
					((PhotoFolder) this.groups.get(position))
							.getId());
			intent.putExtra(
					"folderName",
					((PhotoFolder) this.groups.get(position))
							.getName());
			this.startActivity(intent);
			break;
		}
	}

	private void registerDeleteReceiver() {
		this.deleteReceiver = new GroupsRefreshReceiver(
				this);
		this.registerReceiver(this.deleteReceiver, new IntentFilter(
				"album_deleted"));
	}

	/**
	 * Balances the registration made in onCreate; it must run once for each registerDeleteReceiver
	 * call.
	 */
	private void unregisterDeleteReceiver() {
		this.unregisterReceiver(this.deleteReceiver);
	}

}
